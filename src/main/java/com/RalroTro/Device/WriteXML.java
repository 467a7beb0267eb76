package com.RalroTro.Device;

import android.util.Xml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class WriteXML {

    /**
     * 保存信息 增加，删除，编辑都是用覆盖
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public static void Writeback(List<Record> fvolist,
            OutputStreamWriter writer) throws IllegalArgumentException,
            IllegalStateException, IOException {
        XmlSerializer serialzer = Xml.newSerializer();
        serialzer.setOutput(writer);
        serialzer.startDocument("UTF-8", true);
        serialzer.startTag(null, "Records");
        for (Record record : fvolist) {
            serialzer.startTag(null, "Record");
            serialzer.startTag("", "Address");
            serialzer.text(String.valueOf(record.getAd()));
            serialzer.endTag("", "Address");
            serialzer.startTag("", "Port");
            serialzer.text(String.valueOf(record.getPt()));
            serialzer.endTag("", "Port");
            serialzer.startTag("", "ShowName");
            serialzer.text(String.valueOf(record.getSn()));
            serialzer.endTag("", "ShowName");
            serialzer.startTag("", "UserName");
            serialzer.text(String.valueOf(record.getUn()));
            serialzer.endTag("", "UserName");
            serialzer.startTag("", "Password");
            serialzer.text(String.valueOf(record.getPw()));
            serialzer.endTag("", "Password");
            serialzer.startTag("", "MaxChannel");
            serialzer.text(String.valueOf(record.getMC()));
            serialzer.endTag("", "MaxChannel");
            serialzer.startTag("", "CurrentChannel");
            serialzer.text(String.valueOf(record.getCurrentC()));
            serialzer.endTag("", "CurrentChannel");
            serialzer.startTag("", "SaveTimes");
            System.out.println("Save=============================" + record.getTime());
            serialzer.text(String.valueOf(record.getTime()));
            serialzer.endTag("", "SaveTimes");
            if (null != record.getChannels()  && record.getChannels().size() > 0) {
                serialzer.startTag("", "Channels");
                int lennth = record.getChannels().size();
                for (int i = 0; i < lennth; i++) {
                    String channel = record.getChannels().get(i);
                    serialzer.startTag("", "Channel");
                    serialzer.text(String.valueOf(channel));
                    serialzer.endTag("", "Channel");
                }
                serialzer.endTag("", "Channels");
            }
            serialzer.endTag(null, "Record");
        }
        serialzer.endTag(null, "Records");
        serialzer.endDocument();
    }

    public static void WriteLocalConfig(int ptzStep, OutputStreamWriter writer)
            throws IllegalArgumentException, IllegalStateException, IOException {
        XmlSerializer serialzer = Xml.newSerializer();
        serialzer.setOutput(writer);
        serialzer.startDocument("UTF-8", true);
        serialzer.startTag(null, "LocalConfig");
        serialzer.startTag("", "ptzStep");
        serialzer.text(String.valueOf(ptzStep));
        serialzer.endTag("", "ptzStep");
        serialzer.endTag(null, "LocalConfig");
        serialzer.endDocument();
    }
    
    public void  cleanFile(String path) {
        
    }
}
