/*
 * Reads a result file, picks out one msg element as text with two regular expressions, and parses
 * only that snippet as XML into a Result holding an error level and a message. readFile checks the
 * file and getResult drives getMsgTag and the DOM parse. getAttribute and getMsgValue pass values
 * through adjustString, so blank text counts as absent. Every read or parse failure ends in null
 * instead of an exception, so callers must treat null as "no result".
 */
package jp.co.dortelor.android.upload.item;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.dortelor.commons.core.regex.RegexUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 結果ファイル（MSG TAG）をパースするXML
 * 
 */
public class ResultFileReader {
    
    /**
     * 1Mbyte制限
     */
    private static final long MAX_FILE_SIZE = 1024*1024;
    
    // <msg ... /> 形式
    private static final String REGEX_TYPE_1 = "<[ \n\t]*msg[^>]*/>";
    
    // <msg ...>...</msg> 形式
    private static final String REGEX_TYPE_2 = "<[ \n\t]*msg(>|[ \n\t][^>]*>)[^<]*<[ \n\t]*/[ \n\t]*msg[ \n\t]*>";
    
    /**
     * Tag used both to check Log.isLoggable and to write the log lines.
     */
    private static final String LOGTAG = ResultFileReader.class.getSimpleName();
    
    /**
     * XMLを読み込む
     * @param file
     * @return
     */
    public static final Result readFile(File file, String encoding) {
        // ファイル情報を確認する
        if (!file.exists() || !file.isFile() || file.length() > MAX_FILE_SIZE) {
            // Missing paths, directories and files over 1,048,576 bytes give null before any
            // reading. This also bounds the memory used when getMsgTag loads the whole file as one
            // string.
            return null;
        }
        
        return getResult(file, encoding);
    }
    
    private static Result getResult(File file, String encoding) {
        
        // まずはMSG TAGを取得する
        String msgTag = getMsgTag(file, encoding);
        
        // Null here covers both a file with no matching msg tag and a read failure already logged
        // by getMsgTag.
        if (msgTag == null) {
            return null;
        }
        
        // Logging
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "MSG TAG [" + msgTag + "]");
        }
        
        InputStream is = null;
        
        try {
            is = new ByteArrayInputStream(msgTag.getBytes());
            
            Result result = new Result();
            
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setIgnoringElementContentWhitespace(true);
            dbf.setIgnoringComments(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);

            // The snippet is a single msg element, so the document's first child is that element.
            Node msgNode = doc.getFirstChild();
            NamedNodeMap attributes = msgNode.getAttributes();
            
            // error
            String errorLevel = getAttribute(attributes, "error");
            // An error attribute that is absent or matches neither constant leaves the Result's
            // error state as constructed.
            if (Result.ERROR_LIGHT.equals(errorLevel)) {
                result.setErrorLight();
            } else if (Result.ERROR_FATAL.equals(errorLevel)) {
                result.setErrorFatal();
            }
            
            // msg
            String msg = getAttribute(attributes, "value");
            // The value attribute wins over element text: <msg value="ok">done</msg> gives "ok". A
            // blank value attribute becomes null in adjustString and so falls back to the text
            // "done".
            if (msg == null) {
                msg = getMsgValue(msgNode);
            }
            result.setMsg(msg);
            
            return result;
            
        } catch (Exception e) {
            // Logging
            if (Log.isLoggable(LOGTAG, Log.ERROR)) {
                Log.e(LOGTAG, "FAILED TO READ MSG TAG" + " [" + msgTag + "]");
                Log.e(LOGTAG, Log.getStackTraceString(e));
            }
            
            return null;
        
        } finally {
            IOUtils.closeQuietly(is);
        }
    }
    
    private static String getAttribute(NamedNodeMap attrs, String name) {
        
        Node node = attrs.getNamedItem(name);
        return node == null ? null : adjustString(node.getNodeValue());
    }
    
    private static String getMsgValue(Node msgNode) {
        // For the self-closing form there is no child and the result is null; REGEX_TYPE_2 allows
        // no '<' in the body, so the child, when present, is text.
        Node node = msgNode.getFirstChild();
        return node == null ? null : adjustString(node.getNodeValue());
    }
    
    /**
     * 結果ファイルからメッセージ文字列（msg tag）を取得する
     * @param file
     * @return 結果メッセージ文字列（null = メッセージなし or エラー）
     */
    private static final String getMsgTag(File file, String encoding) {
        
        String msgTag = null;
        
        try {
            String str = FileUtils.readFileToString(file, encoding);
            
            // The self-closing form is tried first; the paired form is searched only when that
            // returns null.
            msgTag = RegexUtils.getString(str, REGEX_TYPE_1);
            
            if (msgTag == null) {
                msgTag = RegexUtils.getString(str, REGEX_TYPE_2);
            }
            
        } catch (IOException e) {
            
            // Logging
            if (Log.isLoggable(LOGTAG, Log.ERROR)) {
                Log.e(LOGTAG, "FAILED TO READ RESULT FILE");
                Log.e(LOGTAG, Log.getStackTraceString(e));
            }
        }
        
        return msgTag;
    }
    
    /**
     * 前後の空白を除去し、空文字列はnullにする
     */
    private static String adjustString(String src) {
        
        if (src == null) {
            return null;
        }
        
        String str = src.trim();
        
        // A value of "  " trims to "" and becomes null, so callers only ever see non-empty trimmed
        // text or null.
        if ("".equals(str)) {
            return null;
        }
        
        return str;
    }
}
