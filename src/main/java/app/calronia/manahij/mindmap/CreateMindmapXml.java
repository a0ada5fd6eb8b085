/*
 * Builds an XML mind-map document from a tree of NPage pages, writes it to MindMap/MindMap1.xml on
 * external storage and returns the same text. generateMapXml and generateMapJson emit the same
 * fixed map-level settings and then call the recursive generatingNodeFromXml. That method writes
 * one SemaNode per page and nests each page's children inside it. Each child's coordinates come
 * from calculateNewChildPosition1, which picks a point on an ellipse around the node's own
 * position for the first child and around the previous sibling for later ones. Positions are
 * shared through XY_list as id_x_y strings, so a node must be recorded before its children are
 * placed.
 */
package app.calronia.manahij.mindmap;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Xml;

import app.calronia.manahij.mindmap.views.MindMapStage;
import app.calronia.manahij.mindmap.xml.Xmltags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

import page.NPage;

public class CreateMindmapXml {

	/**
	 * Top-level pages under the root. The recursion tolerates null, but both generate methods call
	 * size() on it directly, so it must be non-null there.
	 */
	ArrayList<NPage> enrichmentTreeList;
	/**
	 * Root page; its id is the key the recursion uses to look up the root's recorded position in
	 * XY_list.
	 */
	NPage homeEnrichment;
	/**
	 * Positions recorded as "id_x_y", plus a "-1_x_y" marker per generate call; nothing in this
	 * class clears it, so entries from earlier calls remain searchable.
	 */
	ArrayList<String> XY_list = new ArrayList<String>();
	boolean homeAdded = false;
	Xmltags xmlTags = new Xmltags();
	/**
	 * Must be non-null: both generate methods call getStageEbag().setMapBounds() on it before
	 * writing any XML.
	 */
	MindMapStage mindMapStage;

	double M_PI = 3.14159265358979323846;

	public CreateMindmapXml(ArrayList<NPage> enrichmentTreeList, NPage homeEnrichment, MindMapStage mindMapStage) {
		super();
		this.enrichmentTreeList = enrichmentTreeList;
		this.homeEnrichment = homeEnrichment;
		this.mindMapStage = mindMapStage;
	}

	/**
	 * Returns the XML flattened to one line; the newlines come from the indent-output feature. A
	 * failed generation yields "" unchanged.
	 */
	public String getMapXML(int page_no){
		String mapXml = generateMapXml(page_no);
		mapXml =	mapXml.replaceAll("\n", " ");
		return mapXml;
	}

	/**
	 * Serializes the map into a StringWriter, copies it into MindMap1.xml and returns it. The file
	 * is truncated and rewritten on every call, because FileOutputStream opens it without append.
	 */
	public String generateMapXml(int page_no){
		String test = "";
		Xmltags myTag = new Xmltags();
		// mkdir creates only the last directory level, under the external storage root.
		File mindMapFolder = new File(Environment.getExternalStorageDirectory() + "/MindMap/");
		if (!mindMapFolder.exists()) {
			mindMapFolder.mkdir();
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/MindMap/MindMap1.xml");
		FileOutputStream fOut = null;

		try {
			file.createNewFile();
			fOut = new FileOutputStream(file);
			XmlSerializer serializer = Xml.newSerializer();

			// Writing into a StringWriter lets the same text be both returned and saved to the
			// file.
			StringWriter writer = new StringWriter();

			serializer.setOutput(writer);
			
			mindMapStage.getStageEbag().setMapBounds();
			// Indentation inserts the line breaks that getMapXML later replaces with spaces.
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",true);
			// Header values are constants except the right-node count; the empty elements are
			// still written, as start/end pairs.
			serializer.startTag("", myTag.SemaFileSystem);

			serializer.startTag("", myTag.m_iId);
			serializer.text("-1");
			serializer.endTag("", myTag.m_iId);

			serializer.startTag("", myTag.m_iMaporFolder);
			serializer.text("0");
			serializer.endTag("", myTag.m_iMaporFolder);

			serializer.startTag("", myTag.m_iParentFolderId);
			serializer.text("-1");
			serializer.endTag("", myTag.m_iParentFolderId);

			serializer.startTag("", myTag.m_strName);
			serializer.text("sample");
			serializer.endTag("", myTag.m_strName);

			serializer.startTag("", myTag.m_strMapLayoutFillColor);
			serializer.text("#ffffff");
			serializer.endTag("", myTag.m_strMapLayoutFillColor);

			serializer.startTag("", myTag.m_iMapWidth);
			serializer.text("5000");
			serializer.endTag("", myTag.m_iMapWidth);

			serializer.startTag("", myTag.m_iMapHeight);
			serializer.text("5000");
			serializer.endTag("", myTag.m_iMapHeight);

			serializer.startTag("", myTag.m_iMapStyle);
			serializer.text("2");
			serializer.endTag("", myTag.m_iMapStyle);

			serializer.startTag("", myTag.m_iMapLayout);
			serializer.text("4");
			serializer.endTag("", myTag.m_iMapLayout);

			serializer.startTag("", myTag.m_strModifiedDate);
			serializer.endTag("", myTag.m_strModifiedDate);

			serializer.startTag("", myTag.m_strCreatedDate);
			serializer.endTag("", myTag.m_strCreatedDate);

			serializer.startTag("", myTag.m_strAuthor);
			serializer.endTag("", myTag.m_strAuthor);

			serializer.startTag("", myTag.m_strMapProperties);
			serializer.endTag("", myTag.m_strMapProperties);

			serializer.startTag("", myTag.m_strMapDescription);
			serializer.endTag("", myTag.m_strMapDescription);

			serializer.startTag("", myTag.m_strComment);
			serializer.endTag("", myTag.m_strComment);

			serializer.startTag("", myTag.m_iNumberOfRightNodes);
			// Integer division: seven top-level pages give 3.
			serializer.text(""+enrichmentTreeList.size()/2);
			serializer.endTag("", myTag.m_iNumberOfRightNodes);

			serializer.startTag("", myTag.m_isPublished);
			serializer.text("0");
			serializer.endTag("", myTag.m_isPublished);


			serializer.startTag("", myTag.readAllSemaNodesinAMapResult);
			// Root centre marker; getPreviousParentXY skips ids of "-1", so the root's own
			// position is found only if its id was recorded under a real id.
			XY_list.add("-1_25000_25000");
			// Root node: text "page N", id 1, enrichedId "0", icon "0", centred at (25000, 25000),
			// with both side flags at 0.
			generatingNodeFromXml(homeEnrichment,enrichmentTreeList,"page "+page_no,0,0,serializer,25000,25000,1,"0", "0");

			serializer.endTag("", myTag.readAllSemaNodesinAMapResult);
			serializer.endTag("", myTag.SemaFileSystem);
			// endDocument closes any open tags and flushes into the writer before its text is
			// read.
			serializer.endDocument();
			writer.toString();
			test = writer.toString();
			// getBytes() encodes with the platform default charset.
			fOut.write(writer.toString().getBytes());

		}

		catch (IOException | IllegalArgumentException | IllegalStateException e) {
			e.printStackTrace();
		}
		finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// "" when an exception happens before the string is built; a failure in the final file
		// write still returns the XML.
		return test;

	}

	/**
	 * Writes one SemaNode with mostly fixed attributes, then recurses into each eligible child
	 * inside a children element. The traversal is depth-first, so a child's own subtree is fully
	 * written, and its position recorded, before its next sibling. Here homeEnrichment is the page
	 * of the node being written, not the field.
	 */
	public void generatingNodeFromXml(NPage homeEnrichment, ArrayList<NPage> enrichmentTreeList, String parentName, int isAboveCenter, int isRightnode, XmlSerializer serializer, int parent_x,int parent_y,int id, String parentId, String icon_type){
		try{
			serializer.startTag("", xmlTags.SemaNode);

			serializer.startTag("", xmlTags.m_iId);
			// 1 for the root; every descendant is written with 0 (see the recursive call).
			serializer.text(""+id);
			serializer.endTag("", xmlTags.m_iId);

			serializer.startTag("", xmlTags.m_iMapId);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iMapId);

			serializer.startTag("", xmlTags.m_enrichedId);
			// Holds the page id passed as parentId: "0" for the root, the page's own id for
			// descendants.
			serializer.text(""+parentId);
			serializer.endTag("", xmlTags.m_enrichedId);

			serializer.startTag("", xmlTags.m_enrichIconType);
			serializer.text(""+icon_type);
			serializer.endTag("", xmlTags.m_enrichIconType);

			serializer.startTag("", xmlTags.m_iParentId);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iParentId);

			// x and y are the position computed by the caller, or (25000, 25000) for the root.
			serializer.startTag("", xmlTags.m_fX);
			serializer.text(""+parent_x);
			serializer.endTag("", xmlTags.m_fX);

			serializer.startTag("", xmlTags.m_fY);
			serializer.text(""+parent_y);
			serializer.endTag("", xmlTags.m_fY);

			// 80 × 34 is the same box size passed to calculateNewChildPosition1 when spacing
			// children.
			serializer.startTag("", xmlTags.m_fWidth);
			serializer.text("80");
			serializer.endTag("", xmlTags.m_fWidth);

			serializer.startTag("", xmlTags.m_fHeight);
			serializer.text("34");
			serializer.endTag("", xmlTags.m_fHeight);

			serializer.startTag("", xmlTags.m_strNode_text);
			serializer.text(""+parentName);
			serializer.endTag("", xmlTags.m_strNode_text);

			serializer.startTag("", xmlTags.m_iNode_TextSize);
			serializer.text("12");
			serializer.endTag("", xmlTags.m_iNode_TextSize);

			serializer.startTag("", xmlTags.m_strNode_TextFontFamily);
			serializer.text("Arial");
			serializer.endTag("", xmlTags.m_strNode_TextFontFamily);

			serializer.startTag("", xmlTags.m_strNode_TextAlign);
			serializer.text("1");
			serializer.endTag("", xmlTags.m_strNode_TextAlign);

			serializer.startTag("", xmlTags.m_strNode_TextFillColor);
			serializer.text("#000000");
			serializer.endTag("", xmlTags.m_strNode_TextFillColor);

			serializer.startTag("", xmlTags.m_boolPinned);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_boolPinned);

			serializer.startTag("", xmlTags.m_iPriority);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iPriority);

			serializer.startTag("", xmlTags.m_iCompletion);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iCompletion);

			serializer.startTag("", xmlTags.m_strStartDate);
			serializer.endTag("", xmlTags.m_strStartDate);

			serializer.startTag("", xmlTags.m_strDueDate);
			serializer.endTag("", xmlTags.m_strDueDate);

			serializer.startTag("", xmlTags.m_strResourceType);
			serializer.endTag("", xmlTags.m_strResourceType);

			serializer.startTag("", xmlTags.m_strShapeLineColor);
			serializer.text("#FFFFFF");
			serializer.endTag("", xmlTags.m_strShapeLineColor);

			serializer.startTag("", xmlTags.m_iResourceDuration);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iResourceDuration);

			serializer.startTag("", xmlTags.m_strDurationType);
			serializer.text("Minute(s)");
			serializer.endTag("", xmlTags.m_strDurationType);

			serializer.startTag("", xmlTags.m_iIsBold);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iIsBold);

			serializer.startTag("", xmlTags.m_iIsItalic);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iIsItalic);

			serializer.startTag("", xmlTags.m_iIsUnderline);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iIsUnderline);

			serializer.startTag("", xmlTags.m_strMultimediaType);
			serializer.endTag("", xmlTags.m_strMultimediaType);

			serializer.startTag("", xmlTags.m_strMultimediaUrl);
			serializer.endTag("", xmlTags.m_strMultimediaUrl);

			serializer.startTag("", xmlTags.m_strHyperlinkUrl);
			serializer.endTag("", xmlTags.m_strHyperlinkUrl);

			serializer.startTag("", xmlTags.m_strHyperlinkDescription);
			serializer.endTag("", xmlTags.m_strHyperlinkDescription);

			serializer.startTag("", xmlTags.m_strOpenLinkIn);
			serializer.endTag("", xmlTags.m_strOpenLinkIn);

			serializer.startTag("", xmlTags.m_iSymbol);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iSymbol);

			serializer.startTag("", xmlTags.m_iIsAttachment);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iIsAttachment);

			serializer.startTag("", xmlTags.m_strAttachmentImage);
			serializer.text("data:image/png;base64,(null)");
			serializer.endTag("", xmlTags.m_strAttachmentImage);

			serializer.startTag("", xmlTags.m_strEmbedImage);
			serializer.text("data:image/png;base64,(null)");
			serializer.endTag("", xmlTags.m_strEmbedImage);

			serializer.startTag("", xmlTags.m_strNodeShapeFill);
			serializer.text("#e3e3e3");
			serializer.endTag("", xmlTags.m_strNodeShapeFill);

			// Same value as m_enrichIconType: "777", "888" or "0".
			serializer.startTag("", xmlTags.m_iSmileys);
			serializer.text(""+icon_type);
			serializer.endTag("", xmlTags.m_iSmileys);

			serializer.startTag("", xmlTags.m_strBgImage);
			serializer.text("data:image/png;base64,(null)");
			serializer.endTag("", xmlTags.m_strBgImage);

			serializer.startTag("", xmlTags.m_strMultimediaType);
			serializer.endTag("", xmlTags.m_strMultimediaType);

			serializer.startTag("", xmlTags.m_strMultimediaUrl);
			serializer.endTag("", xmlTags.m_strMultimediaUrl);

			serializer.startTag("", xmlTags.m_iFlags);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iFlags);

			serializer.startTag("", xmlTags.m_iCheckedStatus);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iCheckedStatus);

			serializer.startTag("", xmlTags.m_lImage);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_lImage);

			serializer.startTag("", xmlTags.m_iGradientType);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iGradientType);

			serializer.startTag("", xmlTags.m_iNodeShape);
			serializer.text("2");
			serializer.endTag("", xmlTags.m_iNodeShape);

			serializer.startTag("", xmlTags.m_iNode_Order);
			serializer.text("0");
			serializer.endTag("", xmlTags.m_iNode_Order);

			serializer.startTag("", xmlTags.m_strNode_Notes);
			serializer.endTag("", xmlTags.m_strNode_Notes);

			// These flags were computed by the caller for this node; the updates inside the loop
			// below affect only the children.
			serializer.startTag("", xmlTags.m_iIsAboveCenter);
			serializer.text(""+isAboveCenter);
			serializer.endTag("", xmlTags.m_iIsAboveCenter);

			serializer.startTag("", xmlTags.m_isRightnode);
			serializer.text(""+isRightnode);
			serializer.endTag("", xmlTags.m_isRightnode);

			ArrayList<NPage> children;
			// A null list still produces an empty children element, so every SemaNode carries one.
			if (enrichmentTreeList!=null) {
				serializer.startTag("", xmlTags.children);
				for (NPage enrichment : enrichmentTreeList) {
					// Pages titled "home" or with an empty id are skipped together with their
					// whole subtree, and they do not advance the side toggle.
					if(!enrichment.getTitle().equals("home") && !"".equals(enrichment.getId())){

						// Alternates sides starting from this node's own flag: a node with 0 gives
						// its children 1, 0, 1, …; a node with 1 gives 0, 1, 0, ….
						if (isRightnode == 0) {
							isRightnode = 1;
						} else {
							isRightnode = 0;
						}
						if (enrichment.getTitle().equals("home")) {
							isAboveCenter = 1;
							isRightnode = 0;
						} else {
							isAboveCenter = isRightnode;
						}
						int x_position = parent_x;
						int y_position = parent_y;
						// Finds where the current node was placed; found entries become the
						// reference point that steers children away from it.
						String parentPosi = getPreviousParentXY(homeEnrichment.getId());
						String parentXY = "";
						int parent_X = -1;
						int parent_Y = -1;
						// When nothing is recorded, the -1 pair tells calculateNewChildPosition1
						// there is no direction, so it uses angle 0, to the right.
						if (!parentPosi.equals("")) {
							parentXY = parentPosi;
							if (parentXY.split("_").length > 0) {
								String[] parenttXY = parentXY.split("_");
								parent_X = Integer.parseInt(parenttXY[0]);
								parent_Y = Integer.parseInt(parenttXY[1]);
							}

						}

						Point newPosi = calculateNewChildPosition1(x_position, y_position, 80, 34, parent_X, parent_Y);
						x_position = newPosi.x;
						y_position = newPosi.y;
						// the next sibling is placed relative to this one
						parent_x = x_position;
						parent_y = y_position;
						// Recorded before recursing so the child's own children can look up its
						// position.
						XY_list.add(enrichment.getId() + "_" + x_position + "_" + y_position);
						String enrichment_icon_Type = "0";
						// Page type maps to the icon code: "blank" → 777, "duplicate" → 888,
						// anything else → 0.
						if (enrichment.getType().equals("blank")) {
							enrichment_icon_Type = "777";
						} else if (enrichment.getType().equals("duplicate")) {
							enrichment_icon_Type = "888";
						}
						children = enrichment.getChildren();
						// Children get id 0 and their page id as enrichedId.
						generatingNodeFromXml(enrichment, children, enrichment.getTitle(), isAboveCenter, isRightnode, serializer, x_position, y_position, 0, String.valueOf(enrichment.getId()), enrichment_icon_Type);

					}
				}
				serializer.endTag("", xmlTags.children);

			}else{
				serializer.startTag("", xmlTags.children);
				serializer.endTag("", xmlTags.children);
			}
			serializer.endTag("", xmlTags.SemaNode);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns a child position offset from (parent_x, parent_y) on an ellipse with semi-axes 1.9 ×
	 * width horizontally and 1.9 × height vertically. With no reference point the angle is 0, so
	 * (25000, 25000) gives (25152, 25000). With a reference, the angle points away from it. For
	 * example, a reference equal to the start point gives 180°, then the window (2, 3), then
	 * (25088, 25058).
	 */
	public Point calculateNewChildPosition1(int parent_x,int parent_y,int parent_width, int parent_height, int parent_X, int parent_Y) 
	{

		Point parent = new Point(parent_x, parent_y);
		// For 80 × 34 these are 152 and 64.6.
		float a = (float) (parent_width*1.9), b = (float) (parent_height*1.9);
		float l_intiada = a, b_intiada = b;
		Point r = new Point(); 

		Point totalSpaceSega = new Point();
		boolean out = true; 

		int ref = 0; 
		int counter = 0;
		int clocking = 0;

		totalSpaceSega.x = 0;
		// Default window is 0 to 9 (3π truncated); only its start, 0, is used by getelipsePoint.
		totalSpaceSega.y = (int) (3 * M_PI);

		Point RECT_WIDTH = new Point();
		RECT_WIDTH.x = parent_width;
		RECT_WIDTH.y = parent_height;

		if ((parent_X != -1) && (parent_Y != -1)) 
		{


			Point referencePoint = new Point(parent_X, parent_Y);

			// atan2 gives the direction from this point to the reference; adding 180 reverses it
			// to point away, in 0..360. Equal points give atan2(0, 0) = 0, so 180.
			float degree = (float) (Math.atan2(referencePoint.y - parent.y, referencePoint.x - parent.x) * 180 / Math.PI) + 180; 

			// Folds 360 onto 0 so both fall in the first sector of caluculateRange.
			if (degree == 0 || degree == 360)
			{
				degree = 0;
			}
			
			totalSpaceSega.x = 0;
			// The diff argument has no effect on the result; the window bounds are integer
			// radians.
			totalSpaceSega = caluculateRange(degree, totalSpaceSega, 0);

		} 
		// retry with a resized ellipse while no point was found
		do{

			// On the first pass counter is 0, so the starting axes are used. Later passes derive
			// new axes from the previous attempt, scaled by √3/2 with 45 added to the vertical
			// one.
			ref ^= 1;

			if (counter > 0)
			{
				if (ref == 0)
				{
					b = (float) (Math.sqrt(3) / 2 * l_intiada + 45);
					a = (float) (Math.sqrt(3) / 2 * b_intiada * 1.9);
				} 
				else 
				{ 
					b = (float) (Math.sqrt(3) / 2 * b_intiada + 45);
					a = (float) (Math.sqrt(3) / 2 * l_intiada * 1.9);
				}

				if (ref == 0)
				{
					ref = 1;
				}
				else
				{
					ref = 0;
				}
				// clocking is 0 without a reference point, 1 for the first three retries and 2
				// after that.
				if ((parent_X != -1) && (parent_Y != -1)) 
				{
					if (counter > 3) 
					{
						clocking = 2;
					} 
					else 
					{
						clocking = 1;
					}
				}
				else
				{
					clocking = 0;
				}
			}
			// Arguments go in as (b, a), so inside getelipsePoint the horizontal term uses 152 and
			// the vertical one 64.6.
			r = getelipsePoint(parent, b, a, totalSpaceSega, clocking, RECT_WIDTH);
			// (0, 0) is the failure value of getelipsePoint, and only it triggers another attempt.
			out = r.equals(new Point());
			counter++;
			b_intiada = b;
			l_intiada = a;
		} while (out);

		if (!out)
		{
			return r;
		}
		return new Point();
	}

	/**
	 * Only the window start is used. Because sin(0) = 0 and cos(0) = 1, the result is (parent.x +
	 * b·cosθ, parent.y + a·sinθ), truncated to int. For θ = 2, b = 152 and a = 64.6, that gives (x
	 * − 63, y + 58). It returns (0, 0) if the start exceeds the end by more than 0.1.
	 */
	public Point getelipsePoint(Point parent, float a, float b, Point totalSpaceSega, int keyFramGenIndex,
			Point RECT_WIDTH) {
		Point r = new Point();

		double startAngle = totalSpaceSega.x;
		if (startAngle < totalSpaceSega.y + 0.1) {

			float r_x = (float) (parent.x - Math.sin(startAngle) * a * Math.sin(0) + Math.cos(startAngle) * b * Math.cos(0));

			float r_y = (float) (parent.y + b * Math.cos(startAngle) * Math.sin(0) + a * Math.sin(startAngle) * Math.cos(0));
			
			new RectF(r_x, r_y, RECT_WIDTH.x, RECT_WIDTH.y);

			r = new Point((int) r_x, (int) r_y);
		}

		return r;
	}

	/**
	 * Maps a 0..360 degree direction onto a window of radians a quarter turn wide, centred on π/4
	 * multiples. Both ends are truncated toward zero and stored in the passed Point, which is also
	 * returned. Examples: 0 → (0, 0), 90 → (0, 2), 180 → (2, 3), 270 → (3, 5).
	 */
	public Point caluculateRange(float degree, Point totalSpaceSega, float diff)
	{

		if (degree <= 45 || degree >= 315) {
			

			// Example: 30° gives 30 × (π/4)/45 ≈ 0.524, so the window is (int)(−0.26) = 0 to
			// (int)1.31 = 1.
			degree = (float) (degree <= 45 ? degree * 0.7853981633974483 / 45 : degree * -0.7853981633974483 / 315);

			totalSpaceSega.x = (int) (-0.7853981633974483 + degree);
			totalSpaceSega.y = (int) (degree + 0.7853981633974483);
		} else if (45 < degree && degree <= 135) {

			// Below 90 the offset is negative: 60° gives −0.524, so the window is (int)0.26 = 0 to
			// (int)1.83 = 1.
			degree = (float) (degree <= 90 ? (90 - degree) * -0.7853981633974483 / 45 : (degree - 90) * 2.356194490192345 / 135);
			totalSpaceSega.x = (int) (0.7853981633974483 + degree);
			totalSpaceSega.y = (int) (degree + 2.356194490192345);
		} else if (135 < degree && degree <= 225) {
			// 200° gives 20 × 3.927/225 ≈ 0.349, so the window is (int)2.71 = 2 to (int)4.28 = 4.
			degree = (float) (degree <= 180 ? (180 - degree) * -2.356194490192345 / 135 : (degree - 180) * 3.9269908169872414 / 225);
			totalSpaceSega.x = (int) (degree + 2.356194490192345);
			totalSpaceSega.y = (int) (degree + 3.9269908169872414);

		} else if (225 < degree && degree < 315) {
			degree = (float) (degree <= 270 ? (270 - degree) * -3.9269908169872414 / 225 : (degree - 270) * 5.497787143782138 / 315);
			totalSpaceSega.x = (int) (3.9269908169872414 + degree);
			totalSpaceSega.y = (int) (degree + 5.497787143782138);

		}
		return totalSpaceSega;
	}

	// entries of XY_list have the form id_x_y
	private String getPreviousParentXY(String parentId) {
		// Returns "x_y" for the first entry whose id equals parentId, which is the earliest
		// position recorded for that id, or "" if there is none.
		for (int i = 0; i < XY_list.size(); i++) {
			String parent_id_XY = XY_list.get(i);
			String[] p_i_XY = parent_id_XY.split("_");
			if (p_i_XY.length > 0) {
				if (!p_i_XY[0].equals("-1")) {
					if (p_i_XY[0].equals(parentId)) {
						return (p_i_XY[1] + "_" + p_i_XY[2]);
					}
				}
			}

		}
		return "";
	}

	/**
	 * Produces the same XML document as generateMapXml and overwrites the same MindMap1.xml file.
	 */
	public String  generateMapJson(int page_no){
		String test = "";
		Xmltags myTag = new Xmltags();
		File mindMapFolder = new File(Environment.getExternalStorageDirectory() + "/MindMap/");
		if (!mindMapFolder.exists()) {
			mindMapFolder.mkdir();
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/MindMap/MindMap1.xml");
		FileOutputStream fOut = null;

		try {
			file.createNewFile();
			fOut = new FileOutputStream(file);
			XmlSerializer serializer = Xml.newSerializer();

			StringWriter writer = new StringWriter();

			serializer.setOutput(writer);

			mindMapStage.getStageEbag().setMapBounds();
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",true);
			serializer.startTag("", myTag.SemaFileSystem);

			serializer.startTag("", myTag.m_iId);
			serializer.text("-1");
			serializer.endTag("", myTag.m_iId);

			serializer.startTag("", myTag.m_iMaporFolder);
			serializer.text("0");
			serializer.endTag("", myTag.m_iMaporFolder);

			serializer.startTag("", myTag.m_iParentFolderId);
			serializer.text("-1");
			serializer.endTag("", myTag.m_iParentFolderId);

			serializer.startTag("", myTag.m_strName);
			serializer.text("sample");
			serializer.endTag("", myTag.m_strName);

			serializer.startTag("", myTag.m_strMapLayoutFillColor);
			serializer.text("#ffffff");
			serializer.endTag("", myTag.m_strMapLayoutFillColor);

			serializer.startTag("", myTag.m_iMapWidth);
			serializer.text("5000");
			serializer.endTag("", myTag.m_iMapWidth);

			serializer.startTag("", myTag.m_iMapHeight);
			serializer.text("5000");
			serializer.endTag("", myTag.m_iMapHeight);

			serializer.startTag("", myTag.m_iMapStyle);
			serializer.text("2");
			serializer.endTag("", myTag.m_iMapStyle);

			serializer.startTag("", myTag.m_iMapLayout);
			serializer.text("4");
			serializer.endTag("", myTag.m_iMapLayout);

			serializer.startTag("", myTag.m_strModifiedDate);
			serializer.endTag("", myTag.m_strModifiedDate);

			serializer.startTag("", myTag.m_strCreatedDate);
			serializer.endTag("", myTag.m_strCreatedDate);

			serializer.startTag("", myTag.m_strAuthor);
			serializer.endTag("", myTag.m_strAuthor);

			serializer.startTag("", myTag.m_strMapProperties);
			serializer.endTag("", myTag.m_strMapProperties);

			serializer.startTag("", myTag.m_strMapDescription);
			serializer.endTag("", myTag.m_strMapDescription);

			serializer.startTag("", myTag.m_strComment);
			serializer.endTag("", myTag.m_strComment);

			serializer.startTag("", myTag.m_iNumberOfRightNodes);
			serializer.text(""+enrichmentTreeList.size()/2);
			serializer.endTag("", myTag.m_iNumberOfRightNodes);

			serializer.startTag("", myTag.m_isPublished);
			serializer.text("0");
			serializer.endTag("", myTag.m_isPublished);


			serializer.startTag("", myTag.readAllSemaNodesinAMapResult);
			// Shares XY_list with generateMapXml, so calling both adds a second marker and a
			// second set of positions.
			XY_list.add("-1_25000_25000");
			generatingNodeFromXml(homeEnrichment,enrichmentTreeList,"page "+page_no,0,0,serializer,25000,25000,1,"0", "0");

			serializer.endTag("", myTag.readAllSemaNodesinAMapResult);
			serializer.endTag("", myTag.SemaFileSystem);
			serializer.endDocument();
			writer.toString();
			test = writer.toString();
			fOut.write(writer.toString().getBytes());

		}

		catch (IOException | IllegalArgumentException | IllegalStateException e) {
			e.printStackTrace();
		}
		finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns "" if anything failed before the string was captured.
		return test;
	}
}
