/*
 * Parses the XML files written by WriteXML back into values, using the DOM parser. ReadoutXML
 * turns each Record element into a Record object by mapping known child element names to setters,
 * and ReadLocalConfig pulls the ptzStep number out of LocalConfig. Both close the input stream in
 * a finally block, so after either call the caller's stream is closed. Parse errors do not reach
 * the caller: the record reader returns the records built so far, and the config reader returns 5.
 */
package com.RalroTro.Device;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadXML {

    /**
     * 解析xml
     */
    public static ArrayList<Record> ReadoutXML(FileInputStream inStream) {
        // Records are appended one at a time, so a failure partway through the file still returns
        // the records already completed.
        ArrayList<Record> list = new ArrayList<Record>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 禁止 DOCTYPE，防止外部实体注入
            try {
                // Rejecting any DOCTYPE declaration keeps the parser from loading external
                // entities or expanding entity definitions.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // When the parser does not support that feature, entity references are at least
                // left unexpanded.
                factory.setExpandEntityReferences(false);
            }
            // 创建document对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(inStream);
            NodeList localrecords = dom.getDocumentElement()
                    .getElementsByTagName("Record");
            for (int i = 0; i < localrecords.getLength(); i++) {
                Record fvo = new Record();
                Element record = (Element) localrecords.item(i);
                NodeList childNodes = record.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node node = childNodes.item(j);
                    // Only element children are handled, which skips the whitespace text nodes
                    // between tags.
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element childNode = (Element) node;
                        if ("Address".equals(childNode.getNodeName())) {
                            try {
                                // An empty element such as <Address/> has no first child, so
                                // getFirstChild returns null and the call throws
                                // NullPointerException; the catch then stores an empty string.
                                fvo.setAd(childNode.getFirstChild()
                                        .getNodeValue());
                            } catch (Exception e) {
                                fvo.setAd("");
                            }
                        } else if ("Port".equals(childNode.getNodeName())) {
                            try {
                                fvo.setPt(childNode.getFirstChild()
                                        .getNodeValue());
                            } catch (Exception e) {
                                fvo.setPt("");
                            }
                        } else if ("ShowName".equals(childNode.getNodeName())) {
                            try {
                                fvo.setSn(childNode.getFirstChild()
                                        .getNodeValue());
                            } catch (Exception e) {
                                fvo.setSn("");
                            }
                        } else if ("UserName".equals(childNode.getNodeName())) {
                            try {
                                fvo.setUn(childNode.getFirstChild()
                                        .getNodeValue());
                            } catch (Exception e) {
                                fvo.setUn("");
                            }
                        } else if ("Password".equals(childNode.getNodeName())) {
                            try {
                                fvo.setPw(childNode.getFirstChild()
                                        .getNodeValue());
                            } catch (Exception e) {
                                fvo.setPw("");
                            }
                        } else if ("MaxChannel".equals(childNode.getNodeName())) {
                            try {
                                // A record with no MaxChannel element keeps Record's default "4",
                                // while an empty MaxChannel element becomes "16".
                                fvo.setMC(childNode.getFirstChild()
                                        .getNodeValue());
                            } catch (Exception e) {
                                fvo.setMC("16");
                            }
                        } else if ("CurrentChannel".equals(childNode
                                .getNodeName())) {
                            try {
                                // A missing CurrentChannel element keeps the default "0", and an
                                // empty one is also set to "0".
                                fvo.setCurrentC(childNode.getFirstChild()
                                        .getNodeValue());
                            } catch (Exception e) {
                                fvo.setCurrentC("0");
                            }
                        } else if ("SaveTimes".equals(childNode.getNodeName())) {
                            try {
                                fvo.setTime(childNode.getFirstChild()
                                        .getNodeValue());
                                System.out
                                        .println("History-------------->"
                                                + childNode.getFirstChild()
                                                        .getNodeValue());
                            } catch (Exception e) {
                                fvo.setTime("");
                            }
                        } else if ("Channels".equals(childNode.getNodeName())) {
                            // Channel names are appended in document order through the String
                            // overload of setChannels, which creates the list on first use; an
                            // empty Channel adds an empty string so that later names keep their
                            // positions.
                            NodeList channelLists = childNode.getChildNodes();
                            for (int k = 0; k < channelLists.getLength(); k++) {
                                Node channelNode = channelLists.item(k);
                                // Matches on node name only, so text nodes, whose name is "#text",
                                // are passed over.
                                if ("Channel".equals(channelNode.getNodeName())) {
                                    try {
                                        fvo.setChannels(channelNode.getFirstChild()
                                                .getNodeValue());
                                    } catch (Exception e) {
                                        fvo.setChannels("");
                                    }

                                }
                            }
                        }
                    }
                }
                // Every Record element yields one object; if none of its children are recognised,
                // it keeps the constructor defaults.
                list.add(fvo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static boolean DeleteHistory(FileInputStream inStream, String show_name){
        return false;
        
    }
    
    /**
     * 读取本地设置
     */
    public static int ReadLocalConfig(FileInputStream inStream) {
        try {
            // Starts at 5, so a file without a ptzStep element returns 5.
            int ptzStep = 5;
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 禁止 DOCTYPE，防止外部实体注入
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(inStream);
            NodeList localrecords = dom.getDocumentElement()
                    .getElementsByTagName("LocalConfig");
            for (int i = 0; i < localrecords.getLength(); i++) {
                Element record = (Element) localrecords.item(i);
                NodeList childNodes = record.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node node = childNodes.item(j);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element childNode = (Element) node;
                        if ("ptzStep".equals(childNode.getNodeName())) {
                            try {
                                // A later ptzStep overwrites an earlier one, while an empty or
                                // non-numeric one returns 5 straight away and ends the scan.
                                ptzStep = Integer.parseInt(childNode
                                        .getFirstChild().getNodeValue());
                            } catch (Exception e) {
                                return 5;
                            }
                        }
                    }
                }
            }
            return ptzStep;
        } catch (Exception e) {
            // Any setup or parse failure also gives 5, and the finally block still closes the
            // stream before the value is returned.
            return 5;
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
