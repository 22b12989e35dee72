/*
 * Static configuration: app identifiers, storage paths built from the storage root and the package
 * name, and the server URL. getServerUrl falls back to the Url attribute of
 * Application/Config/WebSite in Config.xml inside the app folder. It reads that file only while
 * serverUrl is empty, and a non-empty value read from it replaces serverUrl.
 */
package com.ixrilor.jinluooa.config;

import com.ixrilor.update.AppManager;
import com.ixrilor.update.FileUtils;

import java.io.File;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final public class AppConfig {
    private static String appName = "DemoOA";
    public static final UUID appUuid = UUID.fromString("3fcfcfb7-dd6e-4880-a9a8-a3b100b1d766");
    public static final UUID dynamicPasswordUuid = UUID.fromString("4aca7436-3693-44af-aa72-5fa9c42d221f");
    /**
     * appDir ends in a separator, so the file names below are appended directly.
     */
    private static String appDir = FileUtils.getStorageDir() + AppManager.getPackageName() + File.separator;
    private static String apkPath = appDir + appName + ".apk";
    public static String dynamicPasswordApkPath = appDir + "DynamicPassword.apk";
    private static String configPath = appDir + "Config.xml";
    public static String downloadDir = FileUtils.getStorageDir() + AppManager.getPackageName() + File.separator + "download" + File.separator;
    private static String serverUrl = "http://oa.example";

    public static String getAppDir() {
        return appDir;
    }

    /**
     * Walks nodePath one name at a time, taking the first matching element under the previous one,
     * and returns the attribute of the last element reached.
     */
    private static String readXmlAttribute(String fileName, String nodePath, String attributeName) {
        String attributeValue = null;
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(new File(fileName));
            String[] nodeNames = nodePath.split("/");
            Element element = null;
            NodeList nodeList;
            int j = 0, length = nodeNames.length;
            while (j < length) {
                // The first name is searched in the whole document; each later name is searched
                // only below the element found for the previous one.
                if (j == 0)
                    nodeList = document.getElementsByTagName(nodeNames[j]);
                else
                    nodeList = element.getElementsByTagName(nodeNames[j]);

                // A missing node at any level yields "" rather than null; null comes back only
                // when parsing or lookup throws. For example, "Application/Config/WebSite" with no
                // Config element gives "".
                if (nodeList.getLength() == 0) {
                    attributeValue = "";
                    break;
                } else {
                    element = (Element) (nodeList.item(0));
                    // Overwritten at each level, so only the last element's attribute survives;
                    // getAttribute gives "" when the attribute is absent.
                    attributeValue = element.getAttribute(attributeName);
                }
                j++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return attributeValue;
    }


    public static String getServerUrl() {
        // A null or "" value from the file leaves serverUrl unchanged.
        if (serverUrl.equals("")) {
            String url = readXmlAttribute(configPath, "Application/Config/WebSite", "Url");
            if (url != null && !url.equals("")) {
                serverUrl = url;
            }

        }
        return serverUrl;
    }
}
