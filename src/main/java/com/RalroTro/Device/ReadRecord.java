/*
 * Loads saved device records and the local PTZ step setting from XML files on disk, and hands the
 * parsing to ReadXML. Each reader creates an empty file when the path does not exist and then
 * returns a default: an empty list, or a step of 5. readHistoryRecord also copies the first
 * record's connection fields into StreamData's shared static fields, so code that reads those
 * fields needs the history loaded first.
 */
package com.RalroTro.Device;

import com.RalroTro.StreamData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadRecord {

    /***
     * 读取记录信息
     */
    public static ArrayList<Record> readHistoryRecord(String userPath) {
        // Starts empty so that a new or unparsable file gives an empty list, never null.
        ArrayList<Record> list = new ArrayList<Record>();
        try {
            File xmlFile = new File(userPath);
            if (!xmlFile.exists()) {
                // A missing file is created empty and nothing is parsed, so the first run returns
                // an empty list.
                xmlFile.createNewFile();
            } else {
                FileInputStream fis = new FileInputStream(xmlFile);
                list = ReadXML.ReadoutXML(fis);
                if(list.size() > 0){
                    // The first record in the file becomes the current connection, and StreamData
                    // is changed only when at least one record was read.
                    StreamData.ADDRESS = list.get(0).getAd();
                    StreamData.PORT = list.get(0).getPt();
                    StreamData.USERID = list.get(0).getUn();
                    StreamData.PASSWORD = list.get(0).getPw();
                    StreamData.SHOWNAME = list.get(0).getSn();
                    StreamData.MaxChannel = list.get(0).getMC();
                    // CurrentC is text. ReadXML stores "0" when the element is empty, but other
                    // non-numeric content makes parseInt throw NumberFormatException, which the
                    // IOException handler below does not catch.
                    StreamData.CurrentChannel = Integer.parseInt(list.get(0).getCurrentC());
                    fis.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    public static void deleteHistory(String userPath){
        ArrayList<Record> list = new ArrayList<Record>();
        try {
            File xmlFile = new File(userPath);
            if (!xmlFile.exists()) {
                xmlFile.createNewFile();
            } else {
                FileInputStream fis = new FileInputStream(xmlFile);
                list = ReadXML.ReadoutXML(fis);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    

    /***
     * 读取记录信息
     */
    public static List<Record> readRecord(String userPath) {
        List<Record> list = new ArrayList<Record>();
        try {
            File xmlFile = new File(userPath);
            if (!xmlFile.exists()) {
                xmlFile.createNewFile();
            } else {
                FileInputStream fis = new FileInputStream(xmlFile);
                list = ReadXML.ReadoutXML(fis);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /***
     * 读取本地设置
     */
    public static int readLocalConfig(String userPath) {
        // 5 is the step returned when the file is missing or cannot be read.
        int ptzStep = 5;
        try {
            File xmlFile = new File(userPath);
            if (!xmlFile.exists()) {
                xmlFile.createNewFile();
            } else {
                FileInputStream fis = new FileInputStream(xmlFile);
                ptzStep = ReadXML.ReadLocalConfig(fis);
            }
        } catch (IOException e) {
            ptzStep = 5;
        }
        return ptzStep;
    }
}
