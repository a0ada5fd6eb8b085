/*
 * Builds an MPEbag holding a mind map's settings and its tree of MPNode objects from a JSON
 * object. parseJson reads the map-level fields, then hands each top-level node to parseNode, which
 * recurses through every node's children array and returns the finished tree. parseJson fills the
 * shared ebag field in place, and parseNode reuses the BitmapDummyImage decoded once in the
 * constructor as a placeholder image. A JSONException stops parsing at that point, and the caller
 * still gets whatever was already filled in.
 */
package app.calronia.manahij.mindmap.xml;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import app.calronia.manahij.R;
import app.calronia.manahij.mindmap.enums.MapLayoutLineType;
import app.calronia.manahij.mindmap.enums.MapLayoutShapeType;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.widget.AppDict;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MindMapJson {
		
		/**
		 * Root JSON; parseJson replaces it with its SemaFileSystem child when that key is present.
		 */
		JSONObject mainJsonObject;
		
		/**
		 * Result object, filled in place by parseJson and returned; every call works on this same
		 * instance.
		 */
		MPEbag ebag=new MPEbag();
		Xmltags tags=new Xmltags();
		Context context;
		/**
		 * Placeholder bitmap, decoded once; image nodes either get a scaled copy, sized from the
		 * URL, or this bitmap itself.
		 */
		private final Bitmap BitmapDummyImage;
		
		
		public MindMapJson(Context context,JSONObject mainJsonObject){
			this.mainJsonObject=mainJsonObject;
			this.context=context;
			BitmapDummyImage = BitmapFactory							
					.decodeResource(context.getResources(), R.drawable.mi_dummy_image);

		}	



		/**
		 * Only m_iId, m_iParentFolderId and m_strName are checked with has(); every other
		 * getString/getInt/getJSONArray throws if its key is missing. The catch then returns ebag
		 * partly filled. For example, a missing m_iMapHeight leaves the layout, description and
		 * children unset.
		 */
		public MPEbag parseJson(){
			
			try {
				// Data wrapped as {SemaFileSystem: {...}} is unwrapped so both shapes read the
				// same.
				if(mainJsonObject.has(tags.SemaFileSystem)){
					mainJsonObject=mainJsonObject.getJSONObject(tags.SemaFileSystem);
				}
				if(mainJsonObject.has(tags.m_iId)){
					ebag.setM_iId(mainJsonObject.getInt(tags.m_iId));
				}
				if(mainJsonObject.has(tags.m_iParentFolderId)){
					ebag.m_iParentFolderId=mainJsonObject.getInt(tags.m_iParentFolderId);
				}
				if(mainJsonObject.has(tags.m_strName)){
					ebag.setM_strNode_text(mainJsonObject.getString(tags.m_strName));	
				}
				ebag.m_strMapLayoutFillColor=mainJsonObject.getString(tags.m_strMapLayoutFillColor);

				ebag.setM_fWidth(mainJsonObject.getInt(tags.m_iMapWidth));
				ebag.setM_fHeight(mainJsonObject.getInt(tags.m_iMapHeight));
				
				int mapStyleType=mainJsonObject.getInt(tags.m_iMapStyle);
				
				MapLayoutLineType mapLayoutLineType=null;
				// Style numbers 1 to 4 map to line types; any other number passes null to the
				// setter.
				switch (mapStyleType) {
				case 1:
					mapLayoutLineType=MapLayoutLineType.MPLayout_Line_Straight;
					break;
				case 2:
					mapLayoutLineType=MapLayoutLineType.MPLayout_Line_Curved;
					break;
				case 3:
					mapLayoutLineType=MapLayoutLineType.MPLayout_Line_CurvedThick;
					break;
				case 4:
					mapLayoutLineType=MapLayoutLineType.MPLayout_Line_Count;
					break;

				default:
					break;
				}
				ebag.setM_iMapLayoutLine(mapLayoutLineType);
				
				MapLayoutType mapLayoutType=null;
				int mapLayoutNumber=mainJsonObject.getInt(tags.m_iMapLayout);
				// Layout numbers 0 to 4 map to layouts; any other value leaves mapLayoutType null.
				switch (mapLayoutNumber) {
				case 0:
					mapLayoutType=MapLayoutType.MPLayout_CircularMap;
					break;
				case 1:
					mapLayoutType=MapLayoutType.MPLayout_LeftMap;
					break;
				case 2:
					mapLayoutType=MapLayoutType.MPLayout_RightMap;
					break;
				case 3:
					mapLayoutType=MapLayoutType.MPLayout_FreeMap;
					break;
				case 4:
					mapLayoutType=MapLayoutType.MPLayout_Count;
					break;

				default:
					break;
				}

				ebag.setM_iMapLayout(mapLayoutType);
				ebag.m_strMapDescription=mainJsonObject.getString(tags.m_strMapDescription);
				ebag.setM_iNumberOfRightNodes(mainJsonObject.getInt(tags.m_iNumberOfRightNodes));
				// Each array element wraps its node under the SemaNode key; these top-level nodes
				// become ebag's children.
				JSONArray mainNodesArray=mainJsonObject.getJSONArray(tags.readAllSemaNodesinAMapResult);
				
				ArrayList<MPNode> allNodes=new ArrayList<MPNode>();
				for(int i=0;i<mainNodesArray.length();i++){
					JSONObject mainNode=mainNodesArray.getJSONObject(i);
					JSONObject node=mainNode.getJSONObject(tags.SemaNode);
					parseNode(allNodes, node);
				}
				
				// Children are attached only after the whole loop, so an exception inside the loop
				// leaves ebag without children.
				ebag.setM_arrChildren(allNodes);
			
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			
			return ebag;
		}

		/**
		 * Appends the parsed node to allNodes, then recurses into its children. A JSONException
		 * before the add drops this node, but each child call catches its own errors, so one bad
		 * child does not stop its siblings.
		 */
		public void parseNode(ArrayList<MPNode> allNodes, JSONObject node){
			MPNode mpNode = new MPNode();
			
			try {
				mpNode.setM_iId(node.getInt(tags.m_iId));
				mpNode.setM_iParentId(node.getInt(tags.m_iParentId));
				mpNode.setM_fX(node.getInt(tags.m_fX));
				mpNode.setM_fY(node.getInt(tags.m_fY));
				mpNode.setM_fWidth(node.getInt(tags.m_fWidth));
				mpNode.setM_fHeight(node.getInt(tags.m_fHeight));
				// unescapeJava turns escape sequences in the stored text, such as a backslash
				// followed by n, into the real characters.
				mpNode.setM_strNode_text(StringEscapeUtils.unescapeJava(node.getString(tags.m_strNode_text)));
				mpNode.setM_iNode_TextSize(node.getInt(tags.m_iNode_TextSize));
				// Guarded separately, so a missing or bad font family does not drop the node.
				try{
				mpNode.setM_strFontName(StringEscapeUtils.unescapeJava((node.getString(tags.m_strNode_TextFontFamily))));
				}catch(Exception e){
					e.printStackTrace();
				}
				mpNode.textAlign=node.getInt(tags.m_strNode_TextAlign);
				mpNode.setTextColor(StringEscapeUtils.unescapeJava(node.getString(tags.m_strNode_TextFillColor)));
				mpNode.priorityCharacterPosition = node.getInt(tags.m_iPriority);	
				// A positive value is a 1-based index into AppDict.priority; 3 selects
				// priority[2]. The icon is scaled to 40x40. Zero or negative means no icon.
				if(mpNode.priorityCharacterPosition!=0 && mpNode.priorityCharacterPosition>0){
					Bitmap bitmap = BitmapFactory						
							.decodeResource(context.getResources(), AppDict.priority[mpNode.priorityCharacterPosition-1]);
						mpNode.setPriorityCharacter(Bitmap.createScaledBitmap(bitmap, 40, 40, true));
				}
				mpNode.completionCharacterPosition = node.getInt(tags.m_iCompletion);
				if(mpNode.completionCharacterPosition!=0 && mpNode.completionCharacterPosition>0){
					Bitmap bitmap = BitmapFactory						
						.decodeResource(context.getResources(), AppDict.completion[mpNode.completionCharacterPosition-1]);
					mpNode.setCompletionCharacter(Bitmap.createScaledBitmap(bitmap, 40, 40, true));
				}
				mpNode.setM_start_date(node.getString(tags.m_strStartDate));
				mpNode.setM_end_date(node.getString(tags.m_strDueDate));
				mpNode.setM_resource(node.getString(tags.m_strResourceType));
				mpNode.setM_duration(node.getInt(tags.m_iResourceDuration));
				mpNode.setM_duration_type(node.getString(tags.m_strDurationType));
				mpNode.setM_iIsBold(node.getString(tags.m_iIsBold));
				mpNode.setM_iIsItalic(node.getString(tags.m_iIsItalic));
				mpNode.setM_iIsUnderline(node.getString(tags.m_iIsUnderline));
				mpNode.setM_strMultimediaType(node.getString(tags.m_strMultimediaType));								
				// Removes every space and CR/LF, including inner ones; " a b.png\n" becomes
				// "ab.png".
				mpNode.setM_strMultimediaUrl(node.getString(tags.m_strMultimediaUrl).trim().replace(" ", "").replace("\n","").replace("\r",""));
				// The Image match is case-sensitive; the Audio branch below ignores case.
				if(mpNode.getM_strMultimediaType().equals("Image"))
				{
					if(!mpNode.getM_strMultimediaUrl().equals(""))
				{ 
					 Bitmap b=null;
					  mpNode.imageUrl= mpNode.getM_strMultimediaUrl();
					  // size is encoded in the url as "sz=w<width>+h<height>"
					  String[]parts=mpNode.imageUrl.split(Pattern.quote("?"));
					   if(parts.length > 0)
					   {
					  
					   if (parts.length >= 2) {
					   String removeSz=parts[1].replace("sz=", "");
					   String[] widthHeight=removeSz.split(Pattern.quote("+"));
					   // replace removes every 'w' (and every 'h' below), not just the leading
					   // one.
					   String removew=widthHeight[0].replace("w", "");
					   String removeh=widthHeight[1].replace("h", "");
					   mpNode.bitmapHeight=Integer.parseInt(removeh);
					   mpNode.bitmapWidth=Integer.parseInt(removew);
					   b=Bitmap.createScaledBitmap(BitmapDummyImage, Integer.parseInt(removew), Integer.parseInt(removeh), true);
					   }
					   }
				   // The attachment kind is picked by substring, checked in order, so a URL
				   // containing both "Embed" and "ImgNode" counts as embedded (type 1). "ImgNode"
				   // gives background (3), and anything else gives an attachment with the unscaled
				   // placeholder (2).
				   if(mpNode.getM_strMultimediaUrl().contains("Embed"))
				   {
					   mpNode.imageAttachementype=1;
					   mpNode.embededImage=b;
					   mpNode.mediaType=0;
				   }
				   else if(mpNode.getM_strMultimediaUrl().contains("ImgNode"))
				   {
					    mpNode.imageAttachementype=3;
					    mpNode.m_background_image=b;
					    mpNode.mediaType=0;
				   }
				   else 
					   {
					    mpNode.m_attachement_image=BitmapDummyImage;
					    mpNode.imageAttachementype=2;
					    mpNode.mediaType=0;
				   }
				}
				}  
				else if(mpNode.getM_strMultimediaType().equals("Video"))
				{
					if(!mpNode.getM_strMultimediaUrl().equals(""))
					{
						// Video (mediaType 3) and audio (2) keep the cleaned URL only when it is
						// non-empty.
						mpNode.multimediaurl=mpNode.getM_strMultimediaUrl();
						mpNode.mediaType=3;
					}
				}
				else if(mpNode.getM_strMultimediaType().equalsIgnoreCase("Audio"))
				{
					if(!mpNode.getM_strMultimediaUrl().equals(""))
					{
						mpNode.multimediaurl=mpNode.getM_strMultimediaUrl();
						mpNode.mediaType=2;
					}
				}
				mpNode.setM_strHyperlinkUrl((node.getString(tags.m_strHyperlinkUrl)));
				// Same 1-based lookup as priority, into AppDict.tdicons.
				mpNode.dCharacterPosition = node.getInt(tags.m_iSymbol);
				if(mpNode.dCharacterPosition!=0 && mpNode.dCharacterPosition>0){
					Bitmap bitmap = BitmapFactory						
						.decodeResource(context.getResources(), AppDict.tdicons[mpNode.dCharacterPosition-1]);
					
					mpNode.setdCharacter(Bitmap.createScaledBitmap(bitmap, 40, 40, true));
				}
				{
					// The data-URI prefix is stripped before base64 decoding. The literal "(null)"
					// and the empty string both mean no image. When present, this overrides the
					// type set from the URL.
					String tempPDFPopup =node.getString(tags.m_strAttachmentImage).replace("data:image/png;base64,","");
					if(!tempPDFPopup.equals("(null)") && !tempPDFPopup.equals(""))
					{
						mpNode.setM_Attachement_Image(AppDict.decodeBase64(tempPDFPopup));
						mpNode.mediaType=0;
						mpNode.imageAttachementype=2;
					}
				}
				    // Read after the attachment, so a non-empty embed image sets
				    // imageAttachementype to 1 over it.
				    String tempEmbedImage=node.getString(tags.m_strEmbedImage);
					tempEmbedImage=tempEmbedImage.trim().replace("data:image/png;base64,", "");
					if(!tempEmbedImage.equals("(null)") && !tempEmbedImage.equals(""))
					{
						mpNode.base64image=tempEmbedImage;
						mpNode.embededImage=AppDict.decodeBase64(tempEmbedImage);
						mpNode.mediaType=0;
						mpNode.imageAttachementype=1;
					}
				// setHexaColor runs before parseColor, so a string that parseColor rejects is
				// still stored as hex. Catching Exception also keeps a missing fill key from
				// dropping the node.
				try{
					mpNode.setHexaColor(node.getString(tags.m_strNodeShapeFill).trim());
					mpNode.setBackgroundColor(Color.parseColor(node.getString(tags.m_strNodeShapeFill).trim()));
				}catch(Exception e){
					e.printStackTrace();
				}
				mpNode.smileIconPosition = node.getInt(tags.m_iSmileys);
				// Same 1-based lookup into AppDict.icons, scaled to 40x40.
				if(mpNode.smileIconPosition!=0 && mpNode.smileIconPosition>0){
					Bitmap bitmap = BitmapFactory							
							.decodeResource(context.getResources(), AppDict.icons[mpNode.smileIconPosition-1]);									
					mpNode.setSmileIconPosition(mpNode.smileIconPosition);
					int width = 40;									
					int height = 40;									
					Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);
					mpNode.setM_smile_image(resized);
				}else if(mpNode.m_smile_image != null){
					mpNode.setM_smile_image(mpNode.m_smile_image);
				}				
				String temp=node.getString(tags.m_strBgImage);
				temp=temp.trim().replace("data:image/png;base64,", "");
				// Checked last of the three images, so a non-empty background sets
				// imageAttachementype to 3 and replaces base64image.
				if(!temp.equals("(null)") && !temp.equals(""))
				{
					mpNode.base64image=temp;
					mpNode.setM_background_image(AppDict.decodeBase64(temp));
					mpNode.mediaType=0;
					mpNode.imageAttachementype=3;
				}
				mpNode.genCharacterPosition = node.getInt(tags.m_iCheckedStatus);
				// Checked status uses the same 1-based lookup into AppDict.genicons.
				if(mpNode.genCharacterPosition!=0 && mpNode.genCharacterPosition>0){
					Bitmap bitmap = BitmapFactory						
							.decodeResource(context.getResources(), AppDict.genicons[mpNode.genCharacterPosition-1]);									
					mpNode.setGenCharacter(Bitmap.createScaledBitmap(bitmap, 40, 40, true));
				}
				mpNode.m_iGradientType = node.getInt(tags.m_iGradientType);
				MapLayoutShapeType mLayoutShapentype=null;
				int mapLayoutShapeNumber=node.getInt(tags.m_iNodeShape);
				
				// Shape numbers 1 to 9 map to shapes; any other value passes null.
				switch (mapLayoutShapeNumber) {
				case 1:
					mLayoutShapentype=MapLayoutShapeType.MPLAYOUT_SHAPE_RECTANGLE;
					break;
				case 2:
					mLayoutShapentype=MapLayoutShapeType.MPLAYOUT_SHAPE_ROUNDEDRECTANGLE;
					break;
				case 3:
					mLayoutShapentype=MapLayoutShapeType.MPLAYOUT_SHAPE_OVAL;
					break;
				case 4:
					mLayoutShapentype=MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON;
					break;
				case 5:
					mLayoutShapentype=MapLayoutShapeType.MPLAYOUT_SHAPE_COMMENT;
					break;
				case 6:
					mLayoutShapentype=MapLayoutShapeType.MPLAYOUT_SHAPE_FREEFORM;
					break;
				case 7:
					mLayoutShapentype=MapLayoutShapeType.MPLAYOUT_SHAPE_OCTAGON;
					break;
				case 8:
					mLayoutShapentype=MapLayoutShapeType.MPLAYOUT_SHAPE_INVERSE_TRIANGLE;
					break;
				case 9:
					mLayoutShapentype=MapLayoutShapeType.MPLAYOUT_SHAPE_RHOMBUS;
					break;
				default:
					break;
				}
				mpNode.setM_iMapLayoutShape(mLayoutShapentype);
				mpNode.setM_iNode_Order(node.getInt(tags.m_iNode_Order));
				// The literal "(null)" is removed wherever it appears and newlines are stripped,
				// so a note of "(null)" becomes empty.
				String notes=node.getString(tags.m_strNode_Notes);
				notes=notes.trim();
				notes=notes.replace("(null)","");
				notes=notes.replace("\n", "");
				notes=notes.trim();
				mpNode.setM_strNode_Notes(StringEscapeUtils.unescapeJava(notes));
				int center=node.getInt(tags.m_iIsAboveCenter);
				// Only 1 means true; any other number, including 2, means false.
				if(center==1){
					mpNode.m_isAboveCenter=true;
				}else{
					mpNode.m_isAboveCenter=false;
				}
				int isrightNode=node.getInt(tags.m_isRightnode);
				if(isrightNode==1){
					mpNode.m_isRightnode=true;
				}else{
					mpNode.m_isRightnode=false;
				}
				// Added before the children are read, so a failure in the children array keeps
				// this node but leaves its children unset.
				allNodes.add(mpNode);
				
				JSONArray array=node.getJSONArray(tags.children);
				ArrayList<MPNode> allsubnodes=new ArrayList<MPNode>();
				for(int i=0;i<array.length();i++){
					JSONObject mainNode=array.getJSONObject(i);
					JSONObject mainobject1=mainNode.getJSONObject(tags.SemaNode);
					// Recursion depth equals the tree's depth; each level builds its own list and
					// attaches it to its parent.
					parseNode(allsubnodes, mainobject1);					
				}
				mpNode.setM_arrChildren(allsubnodes);
			
					} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
