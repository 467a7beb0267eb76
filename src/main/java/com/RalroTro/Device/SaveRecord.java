/*
 * Writes device records or the PTZ step setting to an XML file through WriteXML, replacing the
 * file's whole contents each time. Both methods create the file if it is missing, open it without
 * append so the old data is cut, and close the writer in a finally block. Failures are printed and
 * not rethrown, so neither method throws to its caller.
 */
package com.RalroTro.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class SaveRecord {

    /***
     * 保存用户信息
     * 
     * @param records
     * @param path
     */
    public static void saveRecordXml(String path, ArrayList<Record> records) {
        OutputStreamWriter writer = null;
        try {
            File mfile = new File(path);
            if (!mfile.exists()) {
                mfile.createNewFile();
            }
            // FileOutputStream without the append flag truncates the file, so adding, removing or
            // editing one record means writing the full list again.
            writer = new OutputStreamWriter(new FileOutputStream(mfile));
            WriteXML.Writeback(records, writer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // writer stays null when opening the file fails, so it is closed only if it was
                // created.
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 保存本地设置
     * 
     * @param ptzStep
     *            数据
     */
    public static void saveLocalConfig(int ptzStep, String path) {
        OutputStreamWriter writer = null;
        try {
            File mfile = new File(path);
            if (!mfile.exists()) {
                mfile.createNewFile();
            }
            writer = new OutputStreamWriter(new FileOutputStream(mfile));
            WriteXML.WriteLocalConfig(ptzStep, writer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
