/*
 * Turns an SVG document into absolutely positioned HTML blocks, and can later reorder such blocks
 * by layer. The analyse methods parse the SVG with the DOM. AnalyseSVGClips and its helpers then
 * walk the root's children and fill one eltDict per block: a clipPath or mask together with the
 * sibling right after it, or a single element. Along the way they collect the "bds" bounds strings
 * of each block. Each block is written as a div that wraps an inner svg, and the svg content is
 * re-serialized with transforms and some x/y values shifted by the union of those bounds.
 * startSVGEltData puts "<$$>id<$$>" before every block, the same delimiter sortLayers splits on,
 * so concatenated blocks can be reordered by their layer id.
 */
package html_page;

import android.content.Context;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SVGAnalyser {
    Context mContext;
    public SVGAnalyser(Context context){
        mContext = context;
    }
    /**
     * Reorders layers by the numeric key that comes before them and drops the keys themselves. For
     * "<$$>3<$$>A<$$>1<$$>B", where A and B are longer than 100 characters, the result is
     * "B\nA\n".
     */
    public String sortLayers(String baseString)
    {
        try
        {
            // Text that starts with the delimiter yields an empty first segment, which the length
            // checks below skip.
            String[] inputLayers = baseString.split("<\\$\\$>");
            ArrayList<HashMap<String,String>> arraySortedKeys = new ArrayList<HashMap<String, String>>();
            // Every layer takes the most recent key. A layer that comes before any key gets "",
            // which cannot be parsed as an integer once it is compared.
            String strSortKey = "";
            for (String key : inputLayers)
            {
                int keyLength = key.length();

                //Layer is not empty
                if  (keyLength > 100)
                {
                    //Save layer and sort key
                    final HashMap<String, String> sortedKey = new HashMap<String, String>();
                    sortedKey.put("strSortKey", strSortKey);
                    sortedKey.put("data",key);
                    arraySortedKeys.add(sortedKey);
                }
                else if (keyLength > 0){
                    //Layer is sort key
                    strSortKey = key;
                }
            }
            StringBuilder mutableSortedHtml = new StringBuilder();
            ArrayList<HashMap<String ,String>> orderedKeys = sortKeysByIntValue(arraySortedKeys);
            for (HashMap<String,String> layerEntry : orderedKeys) {
                String pageByKey = layerEntry.get("data");
                // Each layer is followed by a newline, and the keys are not written out.
                mutableSortedHtml.append(pageByKey+"\n");
            }
            return mutableSortedHtml.toString();
        } catch(Exception ex){
            // Any failure, such as a key that is not an integer, gives null rather than partly
            // sorted text.
            return null;
        }
    }
    /**
     * Sorts the caller's list in place and returns that same list. Collections.sort is stable, so
     * layers with equal keys keep their input order.
     */
    private  ArrayList<HashMap<String,String>> sortKeysByIntValue( ArrayList<HashMap<String,String>> unsortedKeys) {
        Collections.sort(unsortedKeys, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String,String> obj1, HashMap<String,String> obj2)
            {
                // Integer.valueOf throws on a key that is not numeric. That exception reaches
                // sortLayers' catch, though only when at least two layers are compared.
                Integer obj1Int = Integer.valueOf(obj1.get("strSortKey"));
                Integer obj2Int = Integer.valueOf(obj2.get("strSortKey"));
                return obj1Int.compareTo(obj2Int);
            }
        });
        return unsortedKeys;
    }
    // Returns 1 for path, 2 for clipPath or mask, 0 for any other element
    public int getSVGElementType(String strType) {
        String type = strType.toLowerCase();
        int retype = 0;
        if (type.equalsIgnoreCase("path"))
            retype = 1;
        else if ((type.equalsIgnoreCase("clippath")) || (type.equalsIgnoreCase("mask")))
            retype = 2;
        else
            retype = 0;
        return retype;
    }
    /**
     * Opens one block: a sort-key prefix, a div placed at the bounds, and an svg whose viewBox
     * starts at 0 0. For left 10.5, top 20, right 110.75, bottom 70.5 the style is
     * left:10.5px;top:20.0px;width:100.25px;height:50.5px and the viewBox is "0 0 100 50".
     */
    public String startSVGEltData(RectF brect, int ind, String layerID)
    {
        String strInit = "";
        float width = brect.right - brect.left;
        float height = brect.bottom - brect.top;
        // The key is reparsed as an int, so a layerID that is not numeric throws. "007" is written
        // as key "7", while the layerid attribute keeps "007".
        strInit += "<$$>"+Integer.parseInt(layerID)+"<$$>";

        strInit += "<div layerid=\""+layerID+"\" class=\"imgblock svgblock" +ind+ " resizable draggable" +  "\" style=\"position:absolute;"
                + "left:"+brect.left+"px;"
                + "top:"+brect.top+"px;"
                + "width:"+width+"px;"
                + "height:"+height+"px;"
                + "\">\n";

        // Multiplying by zero pins the origin at 0 0, which is why parseSVGElt content has its
        // coordinates shifted by the block's left and top. Width and height are truncated to ints.
        strInit += "<svg width=\"100%\" height=\"100%\" viewBox=\"" + ((int)brect.left * 0) + " " + ((int)brect.top * 0) + " " + (int) width + " " + (int) height + "\">\n";
        return  strInit;
    }
    /**
     * Variant with an id attribute and int width and height in the style, and no sort-key prefix
     * or layerid.
     */
    public String startSVGEltDataold(RectF brect, int ind)
    {
        int brleft = (int) brect.left;
        int brtop = (int) brect.top;
        int brwidth = (int) (brect.right - brect.left);
        int brheight = (int) (brect.bottom - brect.top);
        String strInit = "";
        strInit += "<div  id=\"imgblock"+ind+"\"" + " class=\"stxt resizable draggable svgblock"+ind + " " + "imgblock" +  "\" style=\"position:absolute;"
                + "left:"+brect.left+"px;"
                + "top:"+brect.top+"px;"
                + "width:"+brwidth+"px;"
                + "height:"+brheight+"px;"
                + "\">";

        strInit += "<svg width=\"100%%\" height=\"100%%\" viewBox=\"" + (brleft * 0) + " " + (brtop * 0) + " " + brwidth + " " + brheight + "\">\n";
        return  strInit;
    }
    /**
     * Same div and svg as startSVGEltData, but without the sort-key prefix or layerid attribute,
     * and with an extra stxt class.
     */
    public String startSVGEltData1(RectF brect, int ind)
    {
        int brleft = (int) brect.left;
        int brtop = (int) brect.top;
        float width = brect.right - brect.left;
        float height = brect.bottom - brect.top;
        String strInit = "";
        strInit += "<div  class=\"stxt resizable draggable svgblock"+ind + " " + "imgblock" +  "\" style=\"position:absolute;"
                + "left:"+brect.left+"px;"
                + "top:"+brect.top+"px;"
                + "width:"+width+"px;"
                + "height:"+height+"px;"
                + "\">\n";

        strInit += "<svg width=\"100%\" height=\"100%\" viewBox=\"" + (brleft * 0) + " " + (brtop * 0) + " " + (int) width + " " + (int) height + "\">\n";
        return  strInit;
    }

    /**
     * Closes what startSVGEltData opens. Four hidden corner resize handles are placed inside the
     * div, after the svg and before the div closes.
     */
    public String endSVGEltData()
    {
        String strMutableInit = "";
        strMutableInit += "</svg>\n";
        strMutableInit += "<div class=\"stxt ui-resizable-handle ui-resizable-nw\" style=\"display:none\"></div>\n";
        strMutableInit += "<div class=\"stxt ui-resizable-handle ui-resizable-ne\" style=\"display:none\"></div>\n";
        strMutableInit += "<div class=\"stxt ui-resizable-handle ui-resizable-sw\" style=\"display:none\"></div>\n";
        strMutableInit += "<div class=\"stxt ui-resizable-handle ui-resizable-se\" style=\"display:none\"></div>\n";
        strMutableInit += "</div>";
        return  strMutableInit;
    }
    /**
     * Builds the blocks for one SVG layer string, each prefixed with its "<$$>id<$$>" key so
     * sortLayers can order them later.
     */
    public String analyseSVGLayer(String svgData)
    {
        try {
            String  theWholeData = "";

            // getBytes uses the platform default charset, and the parser decodes those bytes.
            ByteArrayInputStream in = new ByteArrayInputStream(svgData.getBytes());
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // External general and parameter entities are switched off. When the parser rejects
            // these features, the exception is swallowed and parsing goes on without them.
            try {
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // Parser does not support these features
            }
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(in);
            Node root = document.getDocumentElement();

            //Get All Elements to parse and create divs
            ArrayList<eltDict> alllClipElts = new ArrayList<eltDict>();
            // Fills the list in document order with one eltDict per block, and groupSVG groups are
            // flattened into their children.
            AnalyseSVGClips(root, alllClipElts);
            // Block numbers start at 1 and end up in the svgblock class names.
            int ind =0;
            for (eltDict item : alllClipElts)
            {
                ind ++;
                RectF brect = new RectF();
                String blockID = "0";
                // A missing bid attribute reaches this point as "", so the block falls back to
                // layer id "0".
                if ((item.getBlockId() != null)&&(!item.getBlockId().isEmpty()))
                    blockID = item.getBlockId();
                String rect = item.getRect();
                if (rect != null) {
                    if (rect.length() > 0) {
                        RectF brect1 = getRectFromString(rect);
                    }
                }
                ArrayList<String> arByUnionRect = item.getUnionrect();
                RectF union_rect = new RectF();
                // The union starts from the first bounds string. With no bounds collected it stays
                // an empty RectF, and the block is placed at 0,0 with zero size.
                if (arByUnionRect.size() > 0)
                {
                    String sunrect = arByUnionRect.get(0);
                    if (sunrect != null)
                    {
                        if (sunrect.length() > 0) {
                            union_rect = getRectFromString(sunrect);
                        }
                    }
                }
                // Every bounds string, the first one included, is merged in. So
                // "{{10,20},{30,40}}" and "{{50,10},{20,20}}" give left 10, top 10, right 70,
                // bottom 60.
                for (String resrect : arByUnionRect) {
                    RectF rr = getRectFromString(resrect);
                    union_rect.union(rr);
                }
                String strInit = "";
                strInit = startSVGEltData(union_rect, ind, blockID);
                theWholeData += strInit;
                // A clip or mask block writes the clip first and then the element it applies to,
                // so the clip is defined ahead of its use. Any other block writes its single
                // element. instanceof is false for null, so it also serves as the null check.
                if (item.getCdata() instanceof Node)
                {
                    theWholeData = parseSVGElt(item.getCdata(), theWholeData, union_rect);
                    if (item.getGdata() instanceof Node) {
                        theWholeData = parseSVGElt(item.getGdata(), theWholeData, union_rect);
                    }
                }
                else if (item.getOdata() instanceof Node)
                {
                    theWholeData = parseSVGElt(item.getOdata(), theWholeData, union_rect);
                }
                String strEnd = "";
                strEnd = endSVGEltData();
                theWholeData += strEnd;
            }
            return  theWholeData;
        } catch (Exception e) {
            e.printStackTrace();
            // On any parse or build failure the input text is returned unchanged, not HTML.
            return svgData;
        }
    }
    /**
     * Same block building as analyseSVGLayer, but from raw bytes. All blocks are wrapped in one
     * full-size svgLayer div, and a failure returns "".
     */
    public String analyseSVGLayer1(byte[] svgData)
    {
        try{
            String  theWholeData = "";

            ByteArrayInputStream in = new ByteArrayInputStream(svgData);
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // Parser does not support these features
            }
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(in);
            Node root = document.getDocumentElement();
            // Each block keeps its sort-key prefix, so the wrapper ends up holding "<$$>" markers
            // as well.
            theWholeData += "<div class=\"svgLayer\" style=\"position: absolute;left:0px;top:0px;width:100%;height:100%;\">";
            //Get All Elements to parse and create divs
            ArrayList<eltDict> alllClipElts = new ArrayList<eltDict>();
            AnalyseSVGClips(root, alllClipElts);
            int ind =0;
            for (eltDict item : alllClipElts)
            {
                ind ++;
                RectF brect = new RectF();
                String blockID = "0";
                if ((item.getBlockId() != null)&&(!item.getBlockId().isEmpty()))
                    blockID = item.getBlockId();
                String rect = item.getRect();
                if (rect != null) {
                    if (rect.length() > 0) {
                        RectF brect1 = getRectFromString(rect);
                    }
                }
                ArrayList<String> arByUnionRect = item.getUnionrect();
                RectF union_rect = new RectF();
                if (arByUnionRect.size() > 0)
                {
                    String sunrect = arByUnionRect.get(0);
                    if (sunrect != null)
                    {
                        if (sunrect.length() > 0) {
                            union_rect = getRectFromString(sunrect);
                        }
                    }
                }
                for (String resrect : arByUnionRect) {
                    RectF rr = getRectFromString(resrect);
                    union_rect.union(rr);
                }
                String strInit = "";
                strInit = startSVGEltData(union_rect, ind, blockID);
                theWholeData += strInit;
                if (item.getCdata() instanceof Node)
                {
                    theWholeData = parseSVGElt(item.getCdata(), theWholeData, union_rect);
                    if (item.getGdata() instanceof Node) {
                        theWholeData = parseSVGElt(item.getGdata(), theWholeData, union_rect);
                    }
                }
                else if (item.getOdata() instanceof Node)
                {
                    theWholeData = parseSVGElt(item.getOdata(), theWholeData, union_rect);
                }
                String strEnd = "";
                strEnd = endSVGEltData();
                theWholeData += strEnd;
            }

            theWholeData +="</div>";
            return  theWholeData;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Reads "x,y,width,height" after removing all braces, so "{{10,20},{30,40}}" gives left 10,
     * top 20, right 40, bottom 60. A part that cannot be parsed becomes 0.
     */
    public RectF getRectFromString(String rect)
    {
        String srect = rect;
        srect = srect.replaceAll("\\{","");
        srect = srect.replaceAll("\\}","");
        String[] aRect = srect.split(",");
        if ((aRect != null) && (aRect.length == 4))
        {
            RectF r = new RectF();
            r.left = roundFloatvalue(aRect[0]);
            r.top  = roundFloatvalue(aRect[1]);
            float wth = roundFloatvalue(aRect[2]);
            float hth = roundFloatvalue(aRect[3]);
            r.right = r.left + wth;
            r.bottom = r.top + hth;
            return r;
        }
        // Returns null when the text does not split into exactly four comma-separated parts.
        return null;
    }

    /**
     * Appends the serialized subtree of node to the text built so far and returns the longer
     * string.
     */
    private String parseSVGElt(Node node, String theWholeData, RectF brect) {
        String strData = theWholeData;
        strData += parsEachSVGEltData(node, brect);
        return  strData;
    }

    /**
     * Writes node and its descendants back out as markup. getEachInnerSVGEltData supplies the
     * attributes together with the closing ">" of the start tag.
     */
    private String parsEachSVGEltData(Node node, RectF brect) {
        String strData = "";
        strData += "<"+node.getNodeName()+" ";
        strData += getEachInnerSVGEltData(node, brect) + "\n";
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Node currentNode = nodeList.item(i);
            String strName = currentNode.getNodeName();
            // Text nodes are dropped, so only element structure and attributes survive in the
            // output.
            if (strName.equalsIgnoreCase("#text")) {
                continue;
            }
            String strPD = parsEachSVGEltData(currentNode, brect);
            strData += strPD;
        }
        // Each element gets an explicit end tag, and none is written self-closing.
        strData += "</"+node.getNodeName()+">";
        return  strData;
    }

    /**
     * Builds the attribute text of one element relative to brect, the block's union bounds. Each
     * attribute is added in front of the ones before it, so they come out in reverse map order.
     */
    public String getEachInnerSVGEltData(Node node, RectF brect)
    {
        StringBuilder svgData = new StringBuilder();
        String retSVG = "";
        NamedNodeMap attrs = node.getAttributes();
        if(attrs != null) {
            retSVG = "";
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr attr = (Attr) attrs.item(i);
                String strName = attr.getName();
                String strValue = attr.getValue();
                // bds only drives the bounds calculation and is left out of the output.
                if (!strName.equalsIgnoreCase("bds"))
                {
                    // A comma-separated six-value matrix is rebuilt with its translation moved
                    // into block space. With transform "matrix(1,0,0,1,150,80)" and brect left
                    // 100, top 50, the result is "
                    // matrix(1.000000,0.000000,0.000000,1.000000,50.0,30.0)".
                    if (strName.equalsIgnoreCase("transform"))
                    {
                        String trasfstr = strValue;
                        trasfstr = trasfstr.replaceAll("matrix","");
                        trasfstr = trasfstr.replaceAll("\\(","");
                        trasfstr = trasfstr.replaceAll("\\)","");
                        String [] mxStr = trasfstr.split(",");
                        String rd = "";
                        rd += " " + "matrix(";
                        // Only the comma-separated six-value form is rewritten. Any other
                        // transform value leaves just "matrix(" and ")".
                        if (mxStr.length == 6)
                        {
                            float leff  = Float.parseFloat(roundFloat(mxStr[4]));
                            float top   = Float.parseFloat(roundFloat(mxStr[5]));

                            rd += roundFloat(mxStr[0])+ ",";
                            rd += roundFloat(mxStr[1])+ ",";
                            rd += roundFloat(mxStr[2])+ ",";
                            rd += roundFloat(mxStr[3])+ ",";
                            rd += (leff - brect.left)+ ",";
                            rd += (top - brect.top);
                        }
                        rd += ")";
                        retSVG = strName + "=\"" + rd + "\" "+retSVG;
                    }
                    else if (strName.equalsIgnoreCase("x") && (getValue("class",node).equalsIgnoreCase("shadeImage")||getValue("class",node).equalsIgnoreCase("clipStrokeMask")))
                    {
                        float left  = Float.parseFloat(strValue.replace("px",""));
                        retSVG = strName + "=\"" + ((int) left - (int)brect.left)+"px" + "\" "+retSVG;
                    }
                    else if (strName.equalsIgnoreCase("y") && (getValue("class",node).equalsIgnoreCase("shadeImage")||getValue("class",node).equalsIgnoreCase("clipStrokeMask")))
                    {
                        float top  = Float.parseFloat(strValue.replace("px",""));
                        retSVG = strName + "=\"" + ((int) top - (int)brect.top)+"px" + "\" "+retSVG;
                    }
                    else
                    {
                        // All other attribute values are copied with markup characters escaped, so
                        // a quote inside a value cannot end the attribute.
                        retSVG = strName + "=\"" + escapeAttributeValue(strValue) + "\" "+retSVG;
                    }
                }
            }
        }
        svgData.append(retSVG + ">");
        return svgData.toString();
    }

    /**
     * Replaces &, ", ', < and > with entity references, and returns "" for null.
     */
    private static String escapeAttributeValue(String value) {
        if (value == null)
            return "";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the attribute value, or "" when the node has no attribute map or lacks the
     * attribute. Callers can therefore call equalsIgnoreCase on the result without a null check.
     */
    private static String getValue(String tag, Node element) {
        if ((element.getAttributes() != null) && (element.getAttributes().getNamedItem(tag) != null)) {
            String strValue = element.getAttributes().getNamedItem(tag).getNodeValue();
            return strValue;
        }
        else
            return "";
    }
    /**
     * Formats a number with six decimals, so "1" becomes "1.000000" and "0.1234567" becomes
     * "0.123457". Text that cannot be parsed gives "".
     */
    public String roundFloat(String fstr)
    {
        String srd = "";
        try {
            float fv = Float.parseFloat(fstr);
            // Locale.ENGLISH keeps the decimal point a dot whatever the device locale is, so the
            // result stays valid inside SVG attributes.
            srd = String.format(Locale.ENGLISH, "%f", fv);
            return srd;
        }
        catch (Exception e)
        {
            return "";
        }
    }
    /**
     * Rounds to six decimals by formatting and parsing again, so "10.1234567" becomes 10.123457.
     * Text that cannot be parsed gives 0.
     */
    public float roundFloatvalue(String fstr)
    {
        float fv = 0;
        try {
            String srd = String.format(Locale.ENGLISH, "%f", Float.parseFloat(fstr));
            fv = Float.parseFloat(srd);
            return fv;
        }
        catch (Exception e)
        {
            return 0;
        }
    }
    /**
     * Collects what makes up one output block: its parts as DOM nodes, its layer id and the bounds
     * strings of everything in it.
     */
    public class eltDict
    {
        public String getBlockId() {
            return blockId;
        }
        public void setBlockId(String blockId) {
            this.blockId = blockId;
        }
        /**
         * Value of the bid attribute of the element that started the block, or "" when that
         * attribute is absent.
         */
        String blockId;


        public Node getOdata() {
            return odata;
        }

        public void setOdata(Node odata) {
            this.odata = odata;
        }
        /**
         * The single element of a block that is not a clip, such as a path.
         */
        Node odata;

        public String getIgnore() {
            return ignore;
        }

        public void setIgnore(String ignore) {
            this.ignore = ignore;
        }
        public Node getCdata() {
            return cdata;
        }

        public void setCdata(Node cdata) {
            this.cdata = cdata;
        }
        public Node getGdata() {
            return gdata;
        }

        public void setGdata(Node gdata) {
            this.gdata = gdata;
        }
        public String getRect() {
            return rect;
        }

        public void setRect(String rect) {
            this.rect = rect;
        }
        /**
         * Set to "" when the sibling after a clip is handed to group analysis instead of being
         * kept as gdata.
         */
        String ignore;
        /**
         * The clipPath or mask element that starts a clip block.
         */
        Node cdata;
        /**
         * The sibling right after cdata, written out after it. It is cleared when that sibling is
         * split into separate blocks.
         */
        Node gdata;
        /**
         * The bds value of the block's top element as read by the walkers.
         */
        String rect;

        /**
         * Every bds string gathered from the block's nodes; analyseSVGLayer unions them into the
         * block's placement.
         */
        ArrayList<String> unionrect;
        public ArrayList<String> getUnionrect() {
            return unionrect;
        }

        public void setUnionrect(ArrayList<String> unionrect) {
            this.unionrect = unionrect;
        }
    }

    /**
     * Walks the direct children of nodeData and appends blocks to alllClipElts, then returns the
     * same list.
     */
    public ArrayList<eltDict> AnalyseSVGClips(Node nodeData, ArrayList<eltDict> alllClipElts)
    {
        for (int cur = 0; cur < nodeData.getChildNodes().getLength(); cur++)
        {
            Node currentNode = nodeData.getChildNodes().item(cur);

            // Text and other non-element nodes have no attribute map and are skipped.
            if (currentNode.getAttributes() != null) {
                String  bds = "";
                //Get Rect of Element
                if ((currentNode.getAttributes() != null) && (currentNode.getAttributes().getNamedItem("bds") != null))
                    bds = getValue("bds", currentNode);
                // A groupSVG group gives no block of its own; each of its children is analysed as
                // a separate block.
                if ((currentNode.getNodeName().equalsIgnoreCase("g")) && (getValue("class", currentNode).equalsIgnoreCase("groupSVG"))) {
                    AnalygeGroupElts(currentNode,  alllClipElts);
                }
                else {
                    eltDict celt = new eltDict();
                    celt.setRect(bds);
                    celt.setUnionrect(new ArrayList());
                    // The block is added before it is analysed, so the list follows document
                    // order. Any groups found during analysis are appended after it.
                    alllClipElts.add(celt);
                    // AnalygeSVGElt may advance cur past the sibling it took in, so that sibling
                    // does not become a block of its own.
                    cur = AnalygeSVGElt(currentNode, nodeData, alllClipElts, celt, cur);
                }
            }
        }
        return alllClipElts;
    }
    /**
     * Fills celt from currentNode and returns the index of the last sibling under rootNode that it
     * used, so the caller's loop resumes after it.
     */
    public int AnalygeSVGElt(Node currentNode, Node rootNode, ArrayList<eltDict> alllClipElts, eltDict celt, int cur)
    {
        if (currentNode.getAttributes() != null)
        {
            RectF eltrect = null;
            //Get Rect of Element
            if (getValue("bds", currentNode) != null)
                eltrect = new RectF();

            ArrayList<String> unionrect = celt.getUnionrect();

            if ((currentNode.getNodeName().equalsIgnoreCase("clipPath")) || (currentNode.getNodeName().equalsIgnoreCase("mask")))
            {
                if ((currentNode.getAttributes() != null))
                {
                    AnalyseEachSVGEltRects(currentNode, unionrect, celt);
                    celt.setCdata(currentNode);
                    Element element = (Element)currentNode;
                    // getAttribute returns "" when bid is absent, so the block id is always set,
                    // possibly to "".
                    if (element.getAttribute("bid") != null)
                        celt.setBlockId(element.getAttribute("bid"));
                    //Get Next nodes
                    cur++;
                    if (cur < rootNode.getChildNodes().getLength()) {
                        Node nextIndexNode1 = rootNode.getChildNodes().item(cur);
                        String strName = nextIndexNode1.getNodeName();
                        // Only one whitespace text node between the clip and its target is
                        // skipped.
                        if (strName.equalsIgnoreCase("#text")) {
                            cur++;
                            // When the skip runs past the last child, item returns null, and the
                            // check below then leaves gdata unset.
                            nextIndexNode1 = rootNode.getChildNodes().item(cur);
                        }
                        if ((nextIndexNode1 != null) && (nextIndexNode1.getAttributes() != null)){
                            AnalyseEachSVGEltRects(nextIndexNode1, unionrect, celt);
                            celt.setGdata(nextIndexNode1);
                            // Only the very first child node is checked, so a leading whitespace
                            // text node prevents either match.
                            if (nextIndexNode1.getChildNodes().getLength() > 0)
                            {
                                Node firstchld = nextIndexNode1.getChildNodes().item(0);
                                String childClass = getValue("class", firstchld);
                                if (childClass != null) {
                                    if ((firstchld.getNodeName().equalsIgnoreCase("g")) && (childClass.equalsIgnoreCase("groupSVG")))
                                    {
                                        celt.setGdata(null);
                                        celt.setIgnore("");
                                        // Before being split here, the target's bounds were
                                        // already added to this clip block's list.
                                        AnalygeGroupElts(nextIndexNode1,  alllClipElts);
                                    }
                                    else if ((nextIndexNode1.getChildNodes().getLength()> 4) && (firstchld.getNodeName().equalsIgnoreCase("clipPath")))
                                    {
                                            celt.setGdata(null);
                                            celt.setIgnore("");
                                            AnalygeGroupElts(nextIndexNode1,  alllClipElts);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if (currentNode.getNodeName().equalsIgnoreCase("path")){
                if ((currentNode.getAttributes() != null) )
                {
                    AnalyseEachSVGEltRects(currentNode, unionrect, celt);
                    celt.setOdata(currentNode);//Path itself
                    Element element = (Element)currentNode;
                    if (element.getAttribute("bid") != null)
                        celt.setBlockId(element.getAttribute("bid"));
                }
            }
            else
            {
                if ((currentNode.getNodeName().equalsIgnoreCase("g")) && (getValue("class", currentNode).equalsIgnoreCase("groupSVG")))
                    AnalygeGroupElts(currentNode,  alllClipElts);
                else
                {
                    if ((currentNode.getAttributes() != null))
                    {
                        AnalyseEachSVGEltRects(currentNode, unionrect, celt);
                        celt.setOdata(currentNode);
                        Element element = (Element)currentNode;
                        if (element.getAttribute("bid") != null)
                            celt.setBlockId(element.getAttribute("bid"));
                    }
                }
            }
        }
        return cur;
    }
    /**
     * Recursively adds the bds of node and its descendants to unionrect. It skips clipPath and
     * mask elements themselves and the direct children of a clipPath.
     */
    private void AnalyseEachSVGEltRects(Node node, ArrayList<String> unionrect,  eltDict celt)
    {
        String nodeParentName = node.getParentNode().getNodeName();
        String bds = "";
        //Do not take all rects only of root clip elements. So skip children clip elements
        if ((!nodeParentName.equalsIgnoreCase("clipPath")) && (!node.getNodeName().equalsIgnoreCase("clipPath")) && (!node.getNodeName().equalsIgnoreCase("mask")))
        {
            bds = getValue("bds", node);
            if (bds != null)
                if (bds.length() > 0) {
                    unionrect.add(bds);
                    // unionrect is already the block's own list, so setting it again keeps the
                    // same reference.
                    celt.setUnionrect(unionrect);
                }
        }
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node currentNode = nodeList.item(i);
            String strName = currentNode.getNodeName();
            if (strName.equalsIgnoreCase("#text")) {
                continue;
            }
            AnalyseEachSVGEltRects(currentNode, unionrect, celt);
        }
    }
    /**
     * Turns each element child of a group into its own block. The group is passed as rootNode, so
     * a clip inside the group pairs with its next sibling within the group.
     */
    public void AnalygeGroupElts(Node nodeData, ArrayList<eltDict> alllClipElts)
    {
        if (nodeData.getAttributes() != null)
        {
            for (int cur = 0; cur < nodeData.getChildNodes().getLength(); cur++)
            {
                Node currentNode = nodeData.getChildNodes().item(cur);
                if (currentNode.getAttributes() != null) {
                    RectF eltrect = null;
                    String   bdata = getValue("bds",currentNode);
                    if (bdata != null)
                        eltrect = new RectF();
                    eltDict celt = new eltDict();
                    celt.setRect(bdata);
                    celt.setUnionrect(new ArrayList());
                    alllClipElts.add(celt);
                    // cur may come back advanced when a clip inside the group took in its
                    // following sibling.
                    cur = AnalygeSVGElt(currentNode, nodeData, alllClipElts, celt, cur);
                }
            }
        }
    }
}
