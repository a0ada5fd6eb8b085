/*
 * Builds an in-memory mind map from a SAX parse of an XML document. startElement creates a fresh
 * MPEbag when the root element starts, creates the result list and node stack when the node list
 * starts, and pushes a new MPNode for each node element. characters collects text into a shared
 * buffer, which startElement clears for every other element, and endElement turns that text into a
 * field on the bag or on the node at the top of the stack. A closing node element is popped and
 * attached either to the top-level list or to its enclosing node, and when the root closes that
 * list becomes the bag's children, which getResults hands back. The isEbag flag sends tags that
 * both levels use, such as ids, coordinates and font name, to the bag from the root start until
 * the node list starts, and to nodes after that.
 */
package app.calronia.manahij.mindmap.xml;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;

import app.calronia.manahij.R;
import app.calronia.manahij.mindmap.enums.MapLayoutLineType;
import app.calronia.manahij.mindmap.enums.MapLayoutShapeType;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.widget.AppDict;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Stack;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MindMapXmlHandler extends DefaultHandler {

    /**
     * Holds only the text of the current leaf element, because it is emptied when that element
     * starts; whitespace between tags may collect here too, but it is discarded at the next reset.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Top-level nodes, meaning those popped when the stack becomes empty; stays null until the
     * node-list element starts.
     */
    private ArrayList<MPNode> results;
    /**
     * Open node elements with the innermost on top; leaf tags for nodes write to stack.peek(), so
     * before the node list starts these calls throw on the null stack and the catch below only
     * prints the trace.
     */
    private Stack<MPNode> stack;
    Xmltags tags = new Xmltags();
    /**
     * Replaced by a new instance at each root start; if no root element appears, the empty initial
     * instance is what getResults returns.
     */
    MPEbag ebag = new MPEbag();
    /**
     * True between the root start and the node-list start, so ids, coordinates and font names read
     * in that span go to the bag instead of a node.
     */
    boolean isEbag = false;
    /**
     * Decoded once per handler; image nodes with a size hint get a scaled copy of it, and other
     * attachment URLs get this bitmap itself.
     */
    private final Bitmap BitmapDummyImage;
    Context mContext;
    public MindMapXmlHandler(Context context){
        mContext = context;
        BitmapDummyImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mi_dummy_image);
    }
    /**
     * Opens the connection, reads and decodes on the calling thread; any IOException is printed
     * and yields null, and decodeStream itself returns null for data it cannot decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                // Runs after decoding, whether or not it succeeded, so the stream and the
                // connection are released on both paths.
                input.close();
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }



    /**
     * Node elements are created here but filled in endElement, since their fields arrive as child
     * leaf elements whose text is complete only when they close.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        try {
            // Not an else branch: the root also falls through to the buffer reset in the chain
            // below, because it matches neither of the next two names.
            if (tags.SemaFileSystem.equals(localName)) {
                isEbag = true;
                ebag = new MPEbag();
            }
            if (tags.readAllSemaNodesinAMapResult.equals(localName)) {
                isEbag = false;
                results = new ArrayList<MPNode>();
                stack = new Stack<MPNode>();
            } else if (tags.SemaNode.equals(localName)) {
                MPNode newNode = new MPNode();
                stack.push(newNode);
            } else {
                // Node-list and node starts skip this reset, but that is harmless because each
                // leaf clears the buffer again when it starts.
                buffer.setLength(0);
            }
        }catch (Exception e){
            // Errors are printed and parsing continues, so one bad element leaves the structure
            // partly built instead of aborting.
            e.printStackTrace();
        }
    }

    /**
     * Each branch parses the buffer for one tag; the catch wraps only this call, so a
     * NumberFormatException or similar skips just the field being closed, and tag names not
     * matched here are ignored.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try{
            if (tags.SemaFileSystem.equals(localName)) {
                // The bag's children are whichever list the last node-list start created, or null
                // if none started.
                ebag.setM_arrChildren(results);
            }else if (tags.SemaNode.equals(localName)) {
                // An empty stack after the pop means the node was top-level; otherwise the new top
                // is its enclosing node.
                MPNode closedNode = stack.pop();
                if (stack.isEmpty()) {
                    results.add(closedNode);
                } else {
                    MPNode parentNode = stack.peek();
                    // Children first collect in the parent's XML section list; they become real
                    // children only when the parent's children element closes.
                    parentNode.addSection(closedNode);
                }
            } else if (tags.m_strMapLayoutFillColor.equals(localName)) {
                String strmLayoutFillColor = StringEscapeUtils.unescapeJava(buffer.toString().trim());
                ebag.m_strMapLayoutFillColor = strmLayoutFillColor;
            }else if (tags.m_iMapWidth.equals(localName)) {
                String strWidth = StringEscapeUtils.unescapeJava(buffer.toString().trim());
                // Read as a float and then truncated, so "250.7" is stored as width 250; the
                // height branch does the same.
                float fWidth = Float.parseFloat(strWidth);
                ebag.setM_fWidth((int)fWidth);
            }else if (tags.m_iMapHeight.equals(localName)) {
                String strHeight = StringEscapeUtils.unescapeJava(buffer.toString().trim());
                float strfHeight = Float.parseFloat(strHeight);
                ebag.setM_fHeight((int)strfHeight);
            }else if (tags.m_strName.equals(localName)) {
                String strMapName = StringEscapeUtils.unescapeJava(buffer.toString().trim());
                ebag.setM_strNode_text(strMapName);
            }else if (tags.m_strMapDescription.equals(localName)) {
                String strMapDescription = StringEscapeUtils.unescapeJava(buffer.toString().trim());
                ebag.m_strMapDescription = strMapDescription;
            }else if (tags.m_iNumberOfRightNodes.equals(localName)) {
                ebag.setM_iNumberOfRightNodes(Integer.parseInt(buffer.toString().trim()));
            }else if (tags.m_iMapStyle.equals(localName)) {
                String strMapStyle = (StringEscapeUtils.unescapeJava(buffer.toString().trim()));
                MapLayoutLineType mapStyle = null;
                // Values 1 to 4 pick a line type; any other integer falls to default and passes
                // null to the setter.
                switch (Integer.parseInt(strMapStyle)) {
                    case 4:
                        mapStyle = MapLayoutLineType.MPLayout_Line_Count;
                        break;
                    case 3:
                        mapStyle = MapLayoutLineType.MPLayout_Line_CurvedThick;
                        break;
                    case 2:
                        mapStyle = MapLayoutLineType.MPLayout_Line_Curved;
                        break;
                    case 1:
                        mapStyle = MapLayoutLineType.MPLayout_Line_Straight;
                        break;
                    default:
                        break;
            }
                ebag.setM_iMapLayoutLine(mapStyle);
            }else if (tags.m_iMapLayout.equals(localName)) {
                String strMapLayout = (StringEscapeUtils.unescapeJava(buffer.toString().trim()));
                MapLayoutType mapLayout = null;
                // Accepts 0 to 4; for example "2" selects MPLayout_RightMap, and values outside
                // that range store null.
                switch (Integer.parseInt(strMapLayout)) {
                    case 4:
                        mapLayout = MapLayoutType.MPLayout_Count;
                        break;
                    case 3:
                        mapLayout = MapLayoutType.MPLayout_FreeMap;
                        break;
                    case 2:
                        mapLayout = MapLayoutType.MPLayout_RightMap;
                        break;
                    case 1:
                        mapLayout = MapLayoutType.MPLayout_LeftMap;
                        break;
                    case 0:
                        mapLayout = MapLayoutType.MPLayout_CircularMap;
                        break;
                    default:
                        break;
            }
                ebag.setM_iMapLayout(mapLayout);
            }else if (tags.children.equals(localName)) {
                // This element closes inside its node element, and each child node has already
                // closed and been added through addSection, so the top of the stack is the owner
                // of the whole list.
                MPNode parentNode = stack.peek();
                ArrayList<MPNode> nodearr = parentNode.getXmlSection();
                for(MPNode node:nodearr){
                    node.m_parentNode = parentNode;
                }
                parentNode.setM_arrChildren(parentNode.getXmlSection());

            }  else if (tags.m_iId.equals(localName)) {
                // The same tag name serves both the map and its nodes; isEbag decides which one
                // receives the value.
                if(isEbag)
                    ebag.setM_iId(Integer.parseInt(buffer.toString().trim()));
                else
                    stack.peek().setM_iId(Integer.parseInt(buffer.toString().trim()));

            }else if (tags.m_iLevelId.equals(localName)) {
                stack.peek().setM_iLevelId(Integer.parseInt(buffer.toString().trim()));
            }else if (tags.m_iParentId.equals(localName)) {
                stack.peek().setM_iParentId(Integer.parseInt(buffer.toString().trim()));

            }
            else if(tags.m_strNode_TextAlign.equals(localName))
            {
                // Stored as the raw integer with no mapping.
                int i=Integer.parseInt(buffer.toString().trim());
                stack.peek().textAlign = i;
            }

            else if (tags.m_fX.equals(localName)) {
                if(isEbag)
                    ebag.setM_fX(Float.parseFloat(buffer.toString().trim()));
                else
                    stack.peek().setM_fX(Float.parseFloat(buffer.toString().trim()));
            }else if (tags.m_fY.equals(localName)) {
                if(isEbag)
                    ebag.setM_fY(Float.parseFloat(buffer.toString().trim()));
                else
                    stack.peek().setM_fY(Float.parseFloat(buffer.toString().trim()));
            }else if (tags.m_fWidth.equals(localName)) {
                MPNode node = stack.peek();
            }else if (tags.m_fHeight.equals(localName)) {
                MPNode node = stack.peek();
            }else if (tags.m_strNode_text.equals(localName)) {
                stack.peek().setM_strNode_text(StringEscapeUtils.unescapeJava(buffer.toString().trim()));

            }else if (tags.m_strStartDate.equals(localName)) {
                stack.peek().setM_start_date(buffer.toString().trim());

            } else if (tags.m_strNode_TextFontFamily.equals(localName)) {
                String strFontName = StringEscapeUtils.unescapeJava(buffer.toString().trim());
                if(isEbag)
                    ebag.setM_strFontName(strFontName);
                else
                    stack.peek().setM_strFontName(strFontName);

            }else if (tags.m_strDueDate.equals(localName)) {

                stack.peek().setM_end_date(buffer.toString().trim());
            }
            else if (tags.m_strResourceType.equals(localName)) {
                stack.peek().setM_resource(buffer.toString().trim());
            }
            else if (tags.m_strDurationType.equals(localName)) {
                stack.peek().setM_duration_type(buffer.toString().trim());
            }
            else if (tags.m_iResourceDuration.equals(localName)) {
                stack.peek().setM_duration(Integer.parseInt(buffer.toString().trim()));
            }else if(tags.m_iNode_TextSize.equals(localName)) {
                // The integer is taken as sp and converted to pixels by AppDict.getPixels before
                // it is stored.
                stack.peek().setM_iNode_TextSize(AppDict.getPixels(TypedValue.COMPLEX_UNIT_SP,Integer.parseInt(buffer.toString().trim())));
            }else if(tags.m_iNode_Order.equals(localName)) {
                stack.peek().setM_iNode_Order(Integer.parseInt(buffer.toString().trim()));
            }else if(tags.m_iGradientType.equals(localName)) {
                stack.peek().m_iGradientType = Integer.parseInt(buffer.toString().trim());
            }else if(tags.m_isRightnode.equals(localName)) {

                MPNode node = stack.peek();
                // Only 1 sets the flag; any other integer clears it, and text that is not a number
                // throws, leaving the flag unchanged.
                if(Integer.parseInt(buffer.toString().trim())==1)
                    node.m_isRightnode=true;
                else
                    node.m_isRightnode=false;

            }else if(tags.m_iIsAboveCenter.equals(localName)) {

                MPNode node = stack.peek();
                if(Integer.parseInt(buffer.toString().trim())==1)
                    node.m_isAboveCenter = true;
                else
                    node.m_isAboveCenter=false;

            }else if(tags.m_strNodeShapeFill.equals(localName)) {
                MPNode node = stack.peek();
                String hex = buffer.toString().trim();
                // The hex string is stored before Color.parseColor runs, so it stays set even if
                // parsing throws on a malformed value.
                node.setHexaColor(hex);
                node.setBackgroundColor(Color.parseColor(buffer.toString().trim()));

            }else if(tags.m_strNode_TextColor.equals(localName)) {

                MPNode node = stack.peek();
                // Values without "#" have "0x" rewritten, so "0xFF0000" becomes "#FF0000".
                if(buffer.toString().trim().contains("#") )
                node.setTextColor(buffer.toString().trim());
                else {
                    node.setTextColor(buffer.toString().trim().replace("0x","#"));
                }
            }
            else if(tags.m_strNode_Notes.equals(localName)) {
                String strNote = buffer.toString().trim();
                // Literal newlines are removed before unescaping, so only escaped \n sequences in
                // the text become line breaks in the stored note.
                strNote=strNote.replace("(null)","");
                strNote=strNote.replace("\n","");
                strNote = strNote.trim();
                stack.peek().setM_strNode_Notes(StringEscapeUtils.unescapeJava(strNote));
            }
            else if(tags.m_iNodeShape.equals(localName)) {
                MPNode node = stack.peek();
                MapLayoutShapeType nodeShape  = null;
                // Values 1 to 9 each map to a shape; for example "3" gives MPLAYOUT_SHAPE_OVAL,
                // and any other integer stores null.
                switch (Integer.parseInt(buffer.toString().trim())) {
                    case 6:
                        nodeShape = MapLayoutShapeType.MPLAYOUT_SHAPE_FREEFORM;
                        break;
                    case 9:
                        nodeShape = MapLayoutShapeType.MPLAYOUT_SHAPE_RHOMBUS;
                        break;
                    case 8:
                        nodeShape = MapLayoutShapeType.MPLAYOUT_SHAPE_INVERSE_TRIANGLE;
                        break;
                    case 7:
                        nodeShape = MapLayoutShapeType.MPLAYOUT_SHAPE_OCTAGON;
                        break;
                    case 5:
                        nodeShape = MapLayoutShapeType.MPLAYOUT_SHAPE_COMMENT;
                        break;
                    case 4:
                        nodeShape = MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON;
                        break;
                    case 3:
                        nodeShape = MapLayoutShapeType.MPLAYOUT_SHAPE_OVAL;
                        break;
                    case 2:
                        nodeShape = MapLayoutShapeType.MPLAYOUT_SHAPE_ROUNDEDRECTANGLE;
                        break;
                    case 1:
                        nodeShape = MapLayoutShapeType.MPLAYOUT_SHAPE_RECTANGLE;
                        break;
                    default:
                        break;
                }
                node.setM_iMapLayoutShape(nodeShape);
            }
            else if (tags.m_strAttachmentImage.equals(localName)){
                MPNode node = stack.peek();
                // The PNG data-URI prefix is stripped first; an empty value or "(null)" leaves the
                // node unchanged, and otherwise the attachment image is decoded and the node is
                // marked as type 2.
                String str = buffer.toString().trim().replace("data:image/png;base64,","");
                if(!(str.equals("(null)")||str.equals(""))) {
                    node.setM_Attachement_Image(AppDict.decodeBase64(str));
                    node.mediaType=0;
                    node.imageAttachementype=2;
                }
            }
            else if (tags.m_strEmbedImage.equals(localName)){
                MPNode node = stack.peek();
                // Same handling with type 1, and the stripped base64 text is also kept in
                // base64image.
                String str = buffer.toString().trim().replace("data:image/png;base64,","");
                if(!(str.equals("(null)")||str.equals(""))) {
                    node.base64image = str;
                    node.embededImage = AppDict.decodeBase64(str);
                    node.mediaType=0;
                    node.imageAttachementype=1;
                }
            }
            else if(tags.m_strBgImage.equals(localName))
            {
                MPNode node = stack.peek();
                // Same handling with type 3; this also writes base64image, so a later background
                // image replaces an embedded one's text.
                String str = buffer.toString().trim().replace("data:image/png;base64,","");
                if(!(str.equals("(null)")||str.equals(""))) {
                    node.base64image = str;
                    node.setM_background_image(AppDict.decodeBase64(str));
                    node.mediaType=0;
                    node.imageAttachementype=3;
                }
            }

            else if(tags.m_iIsBold.equals(localName)){
                stack.peek().setM_iIsBold(buffer.toString().trim());
            }
            else if(tags.m_iIsItalic.equals(localName)){
                stack.peek().setM_iIsItalic(buffer.toString().trim());
            }
            else if(tags.m_iIsUnderline.equals(localName)){
                stack.peek().setM_iIsUnderline(buffer.toString().trim());
            }

            else if (tags.m_strMultimediaType.equals(localName)){
                stack.peek().setM_strMultimediaType(buffer.toString().trim());
            }

            else if (tags.m_strMultimediaUrl.equals(localName)) {

                MPNode node = stack.peek();
                // All spaces and line breaks are removed, so a URL wrapped across lines in the XML
                // becomes one string again.
                String m_multimediaurl = buffer.toString().trim().replace(" ","").replace("\n","").replace("\r","") ;

                node.setM_strMultimediaUrl(m_multimediaurl);
                // Image nodes get only a placeholder here; nothing is downloaded, and the size
                // comes from the URL's query part.
                if (node.getM_strMultimediaType().equals("Image")) {
                    if (!node.getM_strMultimediaUrl().equals("")) {

                        Bitmap bitmap = null;
                        node.imageUrl = node.getM_strMultimediaUrl();
                        // Split on a literal "?" via Pattern.quote; for example
                        // "img.png?sz=w120+h80" gives a query of "sz=w120+h80", then dim of
                        // ["w120","h80"], so the node records a 120 by 80 size and a 120 by 80
                        // copy of the placeholder is made.
                        String[] imageUrl  = node.imageUrl.split(Pattern.quote("?"));

                        if(imageUrl.length>0) {
                            if (imageUrl.length > 1) {
                                // size hint in the form "sz=w<width>+h<height>"
                                String st = imageUrl[1];
                                st = st.replace("sz=","");
                                String[] dim = st.split(Pattern.quote("+"));
                                String width = dim[0].replace("w", "");
                                String height = dim[1].replace("h", "");
                                node.bitmapHeight = Integer.parseInt(height);
                                node.bitmapWidth = Integer.parseInt(width);
                                bitmap = Bitmap.createScaledBitmap(BitmapDummyImage, Integer.parseInt(width), Integer.parseInt(height), true);
                            }
                        }
                            // Without a size hint, bitmap stays null, so "Embed" and "ImgNode"
                            // URLs then store null; the attachment branch always uses the
                            // full-size placeholder.
                            if (node.getM_strMultimediaUrl().contains("Embed")) {

                                node.imageAttachementype = 1;
                                node.embededImage = bitmap;
                                node.mediaType = 0;

                            } else if (node.getM_strMultimediaUrl().contains("ImgNode")) {
                                node.imageAttachementype = 3;
                                node.m_background_image = bitmap;
                                node.mediaType = 0;

                            } else {
                                node.m_attachement_image = BitmapDummyImage;
                                node.imageAttachementype = 2;
                                node.mediaType = 0;

                            }

                        }


                }
                // Video sets media type 3 and audio sets 2; the audio check ignores case, while
                // the image and video checks do not.
                if(node.getM_strMultimediaType().equals("Video")){
                    if (!node.getM_strMultimediaUrl().equals("")) {
                        node.multimediaurl = node.getM_strMultimediaUrl();
                        node.mediaType = 3;

                    }
                }
                if(node.getM_strMultimediaType().equalsIgnoreCase("Audio")) {
                    if (!node.getM_strMultimediaUrl().equals("")) {
                        node.multimediaurl = node.getM_strMultimediaUrl();
                        node.mediaType = 2;

                    }
                }
            }
            else if (tags.m_strHyperlinkUrl.equals(localName)){
                MPNode node = stack.peek();
                String strLink = buffer.toString().trim();
                // Line breaks inside the link are removed and the result is trimmed again.
                strLink = strLink.replace("\n","").trim();
                node.setM_strHyperlinkUrl(strLink);

            }
            else if(tags.m_strHyperlinkDescription.equals(localName)){
                stack.peek().setM_strHyperlinkDescription(buffer.toString().trim());

            }

            else if(tags.m_iSmileys.equals(localName)) {
                MPNode node  = stack.peek();

                // 0 means no icon; a value p selects AppDict.icons[p-1], so 3 loads icons[2],
                // scaled to 40 by 40; an index out of range throws and the catch skips the icon.
                int position = Integer.parseInt(buffer.toString().trim());
                node.smileIconPosition = Integer.parseInt(buffer.toString().trim());
                if(position!=0) {
                    Bitmap bitmapSmileImage = BitmapFactory.decodeResource(mContext.getResources(),AppDict.icons[position-1]);
                    bitmapSmileImage = Bitmap.createScaledBitmap(bitmapSmileImage, 40, 40, true);
                    node.setSmileIconPosition(node.smileIconPosition);
                    node.setM_smile_image(bitmapSmileImage);
                }
            }
            else if(tags.m_iPriority.equals(localName)) {
                MPNode node = stack.peek();
                // Same scheme as smileys with AppDict.priority: 0 means none, and n uses entry n-1
                // at 40 by 40.
                node.priorityCharacterPosition = Integer.parseInt(buffer.toString().trim());
                if(node.priorityCharacterPosition!=0) {
                    Bitmap bitmapPriorityCharacter = BitmapFactory.decodeResource(mContext.getResources(),AppDict.priority[node.priorityCharacterPosition-1]);
                    bitmapPriorityCharacter = Bitmap.createScaledBitmap(bitmapPriorityCharacter, 40, 40, true);
                    node.setPriorityCharacter(bitmapPriorityCharacter);

                }
            }

            else if(tags.m_iCompletion.equals(localName)) {
                MPNode node = stack.peek();
                // Same 1-based lookup, in AppDict.completion.
                node.completionCharacterPosition = Integer.parseInt(buffer.toString().trim());
                if(node.completionCharacterPosition!=0) {
                    Bitmap bitmapCompletionCharacter = BitmapFactory.decodeResource(mContext.getResources(),AppDict.completion[node.completionCharacterPosition-1]);
                    bitmapCompletionCharacter = Bitmap.createScaledBitmap(bitmapCompletionCharacter, 40, 40, true);
                    node.setCompletionCharacter(bitmapCompletionCharacter);
                }
            }
            else if(tags.m_iSymbol.equals(localName)) {
                MPNode node = stack.peek();
                // Same 1-based lookup, in AppDict.tdicons.
                node.dCharacterPosition = Integer.parseInt(buffer.toString().trim());
                if(node.dCharacterPosition!=0) {
                    Bitmap bitmapDCharacter = BitmapFactory.decodeResource(mContext.getResources(),AppDict.tdicons[node.dCharacterPosition-1]);
                    bitmapDCharacter = Bitmap.createScaledBitmap(bitmapDCharacter, 40, 40, true);
                    node.setdCharacter(bitmapDCharacter);
                }
            }
            else if(tags.m_iCheckedStatus.equals(localName)) {
                MPNode node = stack.peek();
                // Same 1-based lookup, in AppDict.genicons.
                node.genCharacterPosition = Integer.parseInt(buffer.toString().trim());
                if(node.genCharacterPosition!=0) {
                    Bitmap bitmapGenCharacter = BitmapFactory.decodeResource(mContext.getResources(),AppDict.genicons[node.genCharacterPosition-1]);
                    bitmapGenCharacter = Bitmap.createScaledBitmap(bitmapGenCharacter, 40, 40, true);
                    node.setGenCharacter(bitmapGenCharacter);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        // SAX may deliver one text node in several chunks, so chunks are appended rather than
        // replacing the buffer.
        buffer.append(ch, start, length);
    }

    /**
     * Meaningful only after the parse has finished; the top-level nodes are the bag's children,
     * and each one links to its own children.
     */
    public MPEbag getResults() {
        return ebag;
    }

}
