/*
 * Serialises device records and the local PTZ step to XML with Android's XmlSerializer, using the
 * element names that ReadXML looks for. Writeback writes a Records root with one Record per list
 * entry and each field as a child element. WriteLocalConfig writes a LocalConfig root that holds
 * ptzStep. Neither method closes the writer; the caller does.
 */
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
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        // Writes an XML header that declares UTF-8 and standalone="yes".
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "Records");
        for (Record record : fvolist) {
            serializer.startTag(null, "Record");
            serializer.startTag("", "Address");
            // String.valueOf turns a null field into the text "null", so such a field is saved as
            // that literal text and reads back as "null".
            serializer.text(String.valueOf(record.getAd()));
            serializer.endTag("", "Address");
            serializer.startTag("", "Port");
            serializer.text(String.valueOf(record.getPt()));
            serializer.endTag("", "Port");
            serializer.startTag("", "ShowName");
            serializer.text(String.valueOf(record.getSn()));
            serializer.endTag("", "ShowName");
            serializer.startTag("", "UserName");
            serializer.text(String.valueOf(record.getUn()));
            serializer.endTag("", "UserName");
            serializer.startTag("", "Password");
            serializer.text(String.valueOf(record.getPw()));
            serializer.endTag("", "Password");
            serializer.startTag("", "MaxChannel");
            serializer.text(String.valueOf(record.getMC()));
            serializer.endTag("", "MaxChannel");
            serializer.startTag("", "CurrentChannel");
            serializer.text(String.valueOf(record.getCurrentC()));
            serializer.endTag("", "CurrentChannel");
            serializer.startTag("", "SaveTimes");
            System.out.println("Save=============================" + record.getTime());
            serializer.text(String.valueOf(record.getTime()));
            serializer.endTag("", "SaveTimes");
            // The Channels element is written only when at least one name exists; a record read
            // without it keeps channels null, and the adapter then falls back to default names.
            if (null != record.getChannels()  && record.getChannels().size() > 0) {
                serializer.startTag("", "Channels");
                int length = record.getChannels().size();
                for (int i = 0; i < length; i++) {
                    String channel = record.getChannels().get(i);
                    serializer.startTag("", "Channel");
                    serializer.text(String.valueOf(channel));
                    serializer.endTag("", "Channel");
                }
                serializer.endTag("", "Channels");
            }
            serializer.endTag(null, "Record");
        }
        serializer.endTag(null, "Records");
        // endDocument closes any tags still open and flushes the output to the writer.
        serializer.endDocument();
    }

    public static void WriteLocalConfig(int ptzStep, OutputStreamWriter writer)
            throws IllegalArgumentException, IllegalStateException, IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "LocalConfig");
        serializer.startTag("", "ptzStep");
        serializer.text(String.valueOf(ptzStep));
        serializer.endTag("", "ptzStep");
        serializer.endTag(null, "LocalConfig");
        serializer.endDocument();
    }
    
    public void  cleanFile(String path) {
        
    }
}
