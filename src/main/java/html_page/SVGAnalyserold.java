/*
 * Turns an SVG document into HTML in which each top-level drawable element, or each clip path or
 * mask with the sibling it applies to, becomes its own absolutely positioned, resizable div that
 * wraps an svg. analyseSVGLayer parses the XML, and AnalyseSVGClips then walks the root's children
 * with AnalygeSVGElt, AnalygeGroupElts and AnalyseEachSVGEltRects to build a list of eltDict
 * entries, each holding DOM nodes and "bds" rectangle strings. Each entry's rectangles are unioned
 * into one box, and its nodes are written out again with coordinates shifted into that box.
 * startSVGEltData puts a "<$$>index<$$>" marker before each block, and sortLayers later splits on
 * that marker to reorder the blocks by index.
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

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SVGAnalyserold {
Context mContext;
	public SVGAnalyserold(Context context)
	{
		mContext=context;
	}
    /**
     * Splits text made of marker-separated chunks and rejoins the layer chunks in ascending
     * numeric key order, each followed by a newline. Any exception, such as a key that is not an
     * integer or a layer with no key before it (its key stays ""), makes it return null.
     */
    public String sortLayers(String svgdata)
    {
    try{
    	String[] layerslist=svgdata.split("<\\$\\$>");
    	 //Create a new list of type HashMap
        ArrayList<HashMap<String,String>> mylist = new ArrayList<HashMap<String, String>>();
        String nextMap="";
        // Short chunks are layer indices, long chunks are the layer data that follows them
        for(String eltdata:layerslist)
        {
        	// Length alone tells the two kinds of chunk apart: a chunk over 100 characters is
        	// layer markup, and any shorter non-empty chunk replaces the key. So "7" followed by a
        	// 300-character div is stored with key "7", and a short second key before it would
        	// win.
        	if(eltdata.length()>100)
        	{
        		HashMap<String, String> map = new HashMap<String, String>();
        		map.put("strSortKey", nextMap);
                map.put("data", eltdata);
                mylist.add(map);
                              
        	}
        	else if(eltdata.length()>0)
        	{
        		nextMap=eltdata;
        	}
        }
        // The list is sorted in place, and the same object comes back.
        ArrayList<HashMap<String, String>> strlist=sortKeysByIntValue( mylist);
         StringBuilder builder = new StringBuilder();
        for(HashMap<String, String> eltdata :strlist)
        {
        	builder.append((eltdata.get("data")+"\n"));
        }
        
    	return builder.toString();
    }
      catch(Exception ex)
    	{
    	}
	return null;
    }
    private ArrayList<HashMap<String,String>> sortKeysByIntValue(ArrayList<HashMap<String, String>>listarr)
    {
	  	  // Keys are parsed on each comparison, so one non-numeric key throws out of the sort.
	  	  // Collections.sort is stable, so layers with equal keys keep their input order.
	  	  Collections.sort(listarr, new Comparator<HashMap<String, String>>() {
	  	          @Override
	  	          public int compare(HashMap<String, String> map1, HashMap<String, String> map2)
	  	          {
	  	            Integer map1Val = Integer.valueOf(map1.get("strSortKey"));
	  	             Integer map2Val = Integer.valueOf(map2.get("strSortKey"));
	  	             return map1Val.compareTo(map2Val);
	  	          }
	  	 });
	return  listarr;
   }
	/**
	 * Matches case-insensitively: "PATH" gives 1, "clipPath" or "Mask" gives 2, and any other name
	 * gives 0.
	 */
	public int getSVGElementType(String eltName)
	{
		int retVal=0;
		String lowerElt=eltName.toLowerCase();
		if(lowerElt.equalsIgnoreCase("path"))
			retVal=1;
		else if(lowerElt.equalsIgnoreCase("clippath") || lowerElt.equalsIgnoreCase("mask"))
			retVal=2;
		return retVal;
	}
	/**
	 * Opens one block. It must be followed by the element markup and then endSVGEltData, which
	 * closes both the svg and the div opened here.
	 */
	public String startSVGEltData(RectF eltRect,int imgIndex)
	{
		String retStr="";
				 float imgWidth = eltRect.right-eltRect.left;
		         float imgHeight = eltRect.bottom-eltRect.top;
		         int svgOffX = (int)eltRect.left;
		         int svgOffY = (int)eltRect.top;
		         // The "<$$>index<$$>" marker is what sortLayers splits on, which makes the index
		         // the sort key for the block that follows.
		         retStr=retStr+ "<$$>"+imgIndex+"<$$>";  
		       // Position and size use the float values as given. For a rect of (100.5, 50, 300.5,
		       // 150) this writes left:100.5px, top:50.0px, width:200.0px, height:100.0px.
		       retStr=retStr+  "<div layerid=\""+imgIndex+"\" class=\"imgblock svgblock"+imgIndex+" resizable draggable\" style=\"position:absolute;left:"+eltRect.left+"px;top:"+eltRect.top+"px;width:"+imgWidth+"px;height:"+imgHeight+"px;\">\n";  
		       // The viewBox starts at 0 0 and uses the truncated size, "0 0 200 100" for the
		       // example above. Child coordinates are therefore local to the box, which is why
		       // getEachInnerSVGEltData subtracts the box origin from translations and from x and
		       // y.
		       retStr = retStr+"<svg width=\"100%\" height=\"100%\" viewBox=\""+svgOffX*0+" "+svgOffY*0+" "+(int)imgWidth+" "+(int)imgHeight+"\">\n";
		return retStr;
	}	
	
	/**
	 * Variant that writes an id of "imgblock" plus the index, int width and height, and no layer
	 * marker, so sortLayers cannot order its output.
	 */
	public String startSVGEltDataold(RectF eltRect,int imgIndex)
	{
		String retStr="";
				 int imgWidth =(int) (eltRect.right-eltRect.left);
		         int imgHeight = (int)(eltRect.bottom-eltRect.top);
		         retStr=retStr+  "<div  id=\"imgblock"+imgIndex+"\" class=\"stxt resizable draggable svgblock"+imgIndex+" imgblock\" style=\"position:absolute;left:"+eltRect.left+"px;top:"+eltRect.top+"px;width:"+imgWidth+"px;height:"+imgHeight+"px;\">";  
		         retStr = retStr+"<svg width=\"100%%\" height=\"100%%\" viewBox=\"0 0 "+imgWidth+" "+imgHeight+"\">\n";
		return retStr;
	}
/**
 * Variant with float div sizes, no layerid and no layer marker.
 */
public String startSVGEltData1(RectF eltRect,int imgIndex)
{
	String retStr="";
			 float imgWidth =(eltRect.right-eltRect.left);
	         float imgHeight = (eltRect.bottom-eltRect.top);
           retStr=retStr+  "<div  class=\"stxt resizable draggable svgblock"+imgIndex+" imgblock\" style=\"position:absolute;left:"+eltRect.left+"px;top:"+eltRect.top+"px;width:"+imgWidth+"px;height:"+imgHeight+"px;\">\n";  
	         retStr = retStr+"<svg width=\"100%\" height=\"100%\" viewBox=\""+(int)eltRect.left*0+" "+(int)eltRect.top*0+" "+(int)imgWidth+" "+(int)imgHeight+"\">\n";
	return retStr;
}
	
	/**
	 * Closes the svg and div opened by startSVGEltData and adds four hidden corner handle divs,
	 * nw, ne, sw and se, with the ui-resizable-handle classes.
	 */
	public String endSVGEltData()
	{
		String retStr="";
		retStr=retStr+"</svg>\n";
		retStr=retStr+"<div class=\"stxt ui-resizable-handle ui-resizable-nw\" style=\"display:none\"></div>\n"; 
		retStr=retStr+"<div class=\"stxt ui-resizable-handle ui-resizable-ne\" style=\"display:none\"></div>\n"; 
		retStr=retStr+"<div class=\"stxt ui-resizable-handle ui-resizable-sw\" style=\"display:none\"></div>\n"; 
		retStr=retStr+"<div class=\"stxt ui-resizable-handle ui-resizable-se\" style=\"display:none\"></div>\n"; 
		retStr=retStr+"</div>\n";
		return retStr;
	}
	/**
	 * Returns "" both when the node has no attributes and when the attribute is missing, so
	 * callers get an empty string rather than null.
	 */
	private static String getValue(String tag, Node element) 
	{
		if(element.getAttributes()!=null && element.getAttributes().getNamedItem(tag)!=null)
			return element.getAttributes().getNamedItem(tag).getNodeValue();
		else
		return "";
	}
	/**
	 * Writes the number with six decimals in US locale, so "2.5" becomes "2.500000". Text that
	 * cannot be parsed gives "".
	 */
	public String roundFloat(String floatVal)
	{
		try
		{
			float fVal=Float.parseFloat(floatVal);
			return String.format(Locale.US, "%f", fVal);
		}
		catch(Exception ex)
		{
		}
		return "";
	}
	/**
	 * Rounds to six decimals by formatting and parsing again: "1.23456789" gives 1.234568. Text
	 * that cannot be parsed gives 0.
	 */
	public float roundFloatvalue(String floatVal)
	{
		float fRet=0;
		try
		{
		   float fVal=Float.parseFloat(floatVal);
		   return Float.parseFloat(String.format(Locale.US, "%f", fVal));
		}
		catch(Exception ex)
		{
		}
		return fRet;
	}
	/**
	 * Same conversion as analyseSVGLayer but takes raw bytes, and returns "" if parsing or
	 * conversion fails.
	 */
	public String analyseSVGLayer1(byte[] svgData)
    {
		String strHtmlData="";
    	try 
    	{
    		ByteArrayInputStream inputStream = new ByteArrayInputStream(svgData);
    		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    		Document doc = dBuilder.parse(inputStream);
    		strHtmlData=strHtmlData+"<div class=\"svgLayer\" style=\"position: absolute;left:0px;top:0px;width:100%;height:100%;\">";
    		ArrayList<eltDict> artDictArr=new ArrayList<eltDict>();;
    		artDictArr = AnalyseSVGClips(doc.getDocumentElement(), artDictArr);
    		int imgIndex=0;
    		for(eltDict eltdictobj:artDictArr)
    		{
    			RectF eltBoundRect = new RectF();
    			imgIndex=imgIndex+1;
    			String strRect=eltdictobj.getRect();
    			if(strRect!=null && strRect.length()>0)
    				eltBoundRect=getRectFromString(strRect);
    			ArrayList<String> strranges=eltdictobj.getUnionrect();
    			RectF halfrect=new RectF(); 
    			// With no collected rects the box stays 0,0,0,0, so the block is placed at the
    			// origin with zero size. The loop below unions every rect, including the first one
    			// again, so the result is the bounding box of all of them.
    			if(strranges.size()>0)
    			{
    				String firstrect = strranges.get(0);
    				if(firstrect!=null && firstrect.length()>0)
    					halfrect=getRectFromString(firstrect);
    			}
    			for(String strCurRect:strranges)
    			{
    				{
    				RectF curectval=getRectFromString(strCurRect);
    				halfrect.union(curectval);
    				}
    				
    			}

    			if(halfrect!=null)
    				strHtmlData=strHtmlData+startSVGEltData(halfrect,imgIndex);
    			// A clip path or mask entry writes the clip first and then its paired target into
    			// the same svg, so the reference stays inside one block. Entries without a clip
    			// write their single standalone element.
    			if(eltdictobj.getCdata() instanceof Node)
    			{
    				strHtmlData=parseSVGElt(eltdictobj.getCdata(),strHtmlData,halfrect);
    				if(eltdictobj.getGdata() instanceof Node)
    					strHtmlData=parseSVGElt(eltdictobj.getGdata(),strHtmlData,halfrect);
    			}                
    			else if(eltdictobj.getOdata() instanceof Node)
    			{
    				strHtmlData=parseSVGElt(eltdictobj.getOdata(),strHtmlData,halfrect);
    			}
    			strHtmlData=strHtmlData+endSVGEltData();
    			

    		}
    		strHtmlData=strHtmlData+"</div>";

    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    		return "";
    	}
    	return strHtmlData;

    }
	/**
	 * Main entry point: the markup string in, the HTML layer out. Any failure returns the input
	 * string unchanged rather than "".
	 */
	public String analyseSVGLayer(String svgDataStr)
    {
		String strHtmlData="";
    	try 
    	{
    		// getBytes uses the platform default charset, which the XML parser then has to decode.
    		byte[] svgData=svgDataStr.getBytes();
    		ByteArrayInputStream inputStream = new ByteArrayInputStream(svgData);
    		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    		Document doc = dBuilder.parse(inputStream);
    		// This outer wrapper div spans the whole page area, and each element block is placed
    		// absolutely inside it.
    		strHtmlData=strHtmlData+"<div class=\"svgLayer\" style=\"position: absolute;left:0px;top:0px;width:100%;height:100%;\">";
    		ArrayList<eltDict> artDictArr=new ArrayList<eltDict>();;
    		artDictArr = AnalyseSVGClips(doc.getDocumentElement(), artDictArr);;
    		int imgIndex=0;
    		for(eltDict eltdictobj:artDictArr)
    		{
    			RectF eltBoundRect = new RectF();
    			// Indices start at 1 and follow list order, which is document order except that
    			// flattened group children are appended as they are found.
    			imgIndex=imgIndex+1;
    			String strRect=eltdictobj.getRect();
    			if(strRect!=null && strRect.length()>0)
    				eltBoundRect=getRectFromString(strRect);
    			ArrayList<String> strranges=eltdictobj.getUnionrect();
    			RectF halfrect=new RectF(); 
    			if(strranges.size()>0)
    			{
    				String firstrect = strranges.get(0);
    				if(firstrect!=null && firstrect.length()>0)
    					halfrect=getRectFromString(firstrect);
    			}
    			for(String strCurRect:strranges)
    			{
    				{
    				RectF curectval=getRectFromString(strCurRect);
    				halfrect.union(curectval);
    				}
    				
    			}

    			if(halfrect!=null)
    				strHtmlData=strHtmlData+startSVGEltData(halfrect,imgIndex);
    			if(eltdictobj.getCdata() instanceof Node)
    			{
    				strHtmlData=parseSVGElt(eltdictobj.getCdata(),strHtmlData,halfrect);
    				if(eltdictobj.getGdata() instanceof Node)
    					strHtmlData=parseSVGElt(eltdictobj.getGdata(),strHtmlData,halfrect);
    			}                
    			else if(eltdictobj.getOdata() instanceof Node)
    			{
    				strHtmlData=parseSVGElt(eltdictobj.getOdata(),strHtmlData,halfrect);
    			}
    			strHtmlData=strHtmlData+endSVGEltData();
    			

    		}
    		strHtmlData=strHtmlData+"</div>";

    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    		return svgDataStr;
    	}
    	return strHtmlData;

    }
/**
 * Reads "{x,y,width,height}" after removing the braces. "{10,20,30,40}" gives left 10, top 20,
 * right 40, bottom 60. Any count other than four parts gives null, and a part that is not a number
 * becomes 0.
 */
public RectF getRectFromString(String strrect)
{
	strrect=strrect.replaceAll("\\{", "");
	strrect=strrect.replaceAll("\\}", "");
	String[] rectarr=strrect.split(",");
	if(rectarr!=null && rectarr.length==4)
	{
		RectF econtrol = new RectF();
		econtrol.left=roundFloatvalue(rectarr[0]);
		econtrol.top=roundFloatvalue(rectarr[1]);
		econtrol.right=econtrol.left+roundFloatvalue(rectarr[2]);
		econtrol.bottom=econtrol.top+roundFloatvalue(rectarr[3]);
		return econtrol;
	}
	return null;
	
}
private String parseSVGElt(Node endElt,String strHtmlData,RectF boundrect)
{
	strHtmlData=strHtmlData+parsEachSVGEltData(endElt,boundrect);
	return strHtmlData;

}
/**
 * Writes the element again as "<name attrs>" followed by its children and an explicit closing tag.
 * Because "#text" nodes are skipped, text content is dropped and only the element structure and
 * attributes remain.
 */
private String parsEachSVGEltData(Node curElt,RectF boundRect)
{
	String eltName="<"+curElt.getNodeName()+" ";
	eltName=eltName+getEachInnerSVGEltData(curElt,boundRect)+"\n";
	NodeList childNodes = curElt.getChildNodes();
	for (int i = 0; i < childNodes.getLength(); i++)
	{
		Node childnode=childNodes.item(i);
		if(!childnode.getNodeName().equalsIgnoreCase("#text"))
		{
			eltName=eltName+parsEachSVGEltData(childnode,boundRect);

		}
    }
	eltName=eltName+"</"+curElt.getNodeName()+">";
	return eltName;
}
/**
 * Builds the attribute list and the ">" that closes the start tag, moving coordinates into the
 * block's local space. Each attribute is put in front of the earlier ones, so the output order is
 * the reverse of the NamedNodeMap order.
 */
public String getEachInnerSVGEltData(Node curElt,RectF boundRect)
{
	String retString ="";
	String transformStr="";
	NamedNodeMap attributes =curElt.getAttributes();
	if(attributes!=null)
	{
		for (int i = 0; i < attributes.getLength(); i++) 
		{
			Attr attribute =(Attr)attributes.item(i);
		    String k = attribute.getName();
		    String v = attribute.getValue();
		    // The bds attribute holds layout data only and is left out of the output.
		    if(k.equalsIgnoreCase("bds"))
		    {
		    	continue;
		    }
		    else if(k.equalsIgnoreCase("transform"))
		    {
		    	// Strips "matrix", the parentheses and the commas to get the six numbers. Any
		    	// other count writes an empty " matrix()".
		    	v=v.replaceAll("matrix", "");
		    	v=v.replaceAll("\\(", "");
		    	v=v.replaceAll("\\)", "");
		    	String[] strarr=v.split(",");
		    	transformStr=" matrix(";
		    	if(strarr.length==6)
		    	{
		    		// Translation is made relative to the element's bounding box
		    		transformStr=transformStr+roundFloat(strarr[0])+",";
		    		transformStr=transformStr+roundFloat(strarr[1])+",";
		    		transformStr=transformStr+roundFloat(strarr[2])+",";
		    		transformStr=transformStr+roundFloat(strarr[3])+",";
		    		// Example: matrix(1,0,0,1,150,80) in a box at left 100, top 50 gives "
		    		// matrix(1.000000,0.000000,0.000000,1.000000,50.0,30.0)".
		    		transformStr=transformStr+(Float.parseFloat(roundFloat(strarr[4]))-boundRect.left)+",";
		    		transformStr=transformStr+(Float.parseFloat(roundFloat(strarr[5]))-boundRect.top);
		    	}
		    	transformStr=transformStr+")";
		    	retString=k+"=\""+transformStr+"\" "+retString;
		    }
		    else if(k.equalsIgnoreCase("x") &&  (getValue("class",curElt).equalsIgnoreCase("shadeImage")
		    		||  getValue("class",curElt).equalsIgnoreCase("clipStrokeMask")))
		    {
		    	// Only for elements of class shadeImage or clipStrokeMask, and the box origin is
		    	// truncated. x="120" with left 100.7 gives x="20.0px".
		    	retString=k+"=\""+(Float.parseFloat(v)-(int)boundRect.left)+"px\" "+retString;
		    }
		    else if(k.equalsIgnoreCase("y") &&  (getValue("class",curElt).equalsIgnoreCase("shadeImage")
		    		||  getValue("class",curElt).equalsIgnoreCase("clipStrokeMask")))
		    {
		    	retString=k+"=\""+(Float.parseFloat(v)-(int)boundRect.top)+"px\" "+retString;
		    }
		    else
		    	retString=k+"=\""+v+"\" "+retString;    
		}
	}
	return retString+">";	
}
/**
 * Describes one output block. cdata is a clip path or mask, gdata is the sibling it is paired
 * with, odata is a standalone element, rect is the raw bds string, and unionrect collects every
 * bds string whose union sizes the block.
 */
public class eltDict
{
	Node cdata,gdata,odata;
	String ignore,rect;
	ArrayList<String> unionrect;
	public Node getOdata() {
		return odata;
	}
	public void setOdata(Node odata) {
		this.odata = odata;
	}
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
	public ArrayList<String> getUnionrect() {
		return unionrect;
	}
	public void setUnionrect(ArrayList<String> unionrect) {
		this.unionrect = unionrect;
	}


}

/**
 * Visits each child of the given node once, skipping nodes without attributes such as text. A
 * groupSVG group gets no entry of its own; its children are flattened into entries. Every other
 * child gets an entry, added before it is analysed, and the index AnalygeSVGElt returns lets the
 * loop skip a sibling that was already used as a clip target.
 */
public ArrayList<eltDict> AnalyseSVGClips(Node curElt,ArrayList<eltDict> elArray)
{
	for(int i=0;i<curElt.getChildNodes().getLength();i++) 
	{
	    Node node = curElt.getChildNodes().item(i);
	    if(node.getAttributes()==null)
	    	continue;
	    String xmlbds="";
	    if(node.getAttributes().getNamedItem("bds")!=null)
	    {
	    	xmlbds=this.getValue("bds", node);
	    }
	    
        if(node.getNodeName().equalsIgnoreCase("g") && (getValue("class",node).equalsIgnoreCase("groupSVG")))
        {
        	
 	        AnalygeGroupElts(node,elArray);
 	       
            continue;
        }
       eltDict dictObj=new eltDict();
       dictObj.setRect(xmlbds);
       dictObj.setUnionrect(new ArrayList<String>());
       elArray.add(dictObj);
       
        i=AnalygeSVGElt(node,curElt,elArray,dictObj,i);
        }
      return elArray;
}
/**
 * Fills dictObj from one element and returns the last child index it used in curNode. Before
 * returning it is the same index, or it has moved forward when a clip path or mask took its next
 * sibling as the target. Nested groupSVG groups are appended to tempEltArray as separate entries.
 */
public int  AnalygeSVGElt(Node eltdata ,Node curNode,ArrayList<eltDict> tempEltArray,eltDict dictObj,int updateIndex)
{
    if(eltdata.getAttributes()==null)
    	return updateIndex;
   
    if(getValue("bds",eltdata)!=null)
    { 
    	RectF eComtrols = new RectF();
    }
    
    ArrayList<String> strunion=dictObj.getUnionrect();
    // A clip path's or mask's own bds is not collected, so the block's box comes mainly from the
    // element that is clipped.
    if(eltdata.getNodeName().equalsIgnoreCase("clipPath") || eltdata.getNodeName().equalsIgnoreCase("mask"))
    {
    	if(eltdata.getAttributes()!=null)
    	{
    		{
				AnalyseEachSVGEltRects(eltdata,strunion,dictObj);
			}
  	    dictObj.setCdata(eltdata);
  	    // A clip path or mask is paired with the next sibling element it applies to
  	    updateIndex=updateIndex+1;
   	       	   // Example: with children [#text, clipPath, #text, g], the clip at index 1 skips the
   	       	   // text at 2, pairs with g at 3 and returns 3, so the caller goes on at 4. Only one
   	       	   // text node is skipped, and an index past the end gives null.
   	       	   if(updateIndex<curNode.getChildNodes().getLength())
                  {
                     Node gNode=curNode.getChildNodes().item(updateIndex);
                     if(gNode.getNodeName().equalsIgnoreCase("#text"))
                    {
                        updateIndex=updateIndex+1;
                        gNode=curNode.getChildNodes().item(updateIndex);
                    }
                     if(gNode!=null && gNode.getAttributes()!=null)
                  	{
                 		{
							AnalyseEachSVGEltRects(gNode,strunion,dictObj);
						}
                 		 dictObj.setGdata(gNode);
                 		// If the target's first child is a groupSVG g, or the target has more than
                 		// four children and begins with a clipPath, the pairing is dropped. Its
                 		// children are then split into separate entries, and the current entry
                 		// keeps only the clip.
                 		if(gNode.getChildNodes().getLength()>0)
                  		{
                  			Node gChildNode=gNode.getChildNodes().item(0);
                  			String gclass ;
                  			gclass=getValue("class",gChildNode);
                  			if(gclass!=null)
                  			{
                 		   if(gChildNode.getNodeName().equalsIgnoreCase("g") && gclass.equalsIgnoreCase("groupSVG"))
                 		   {
                 		      dictObj.setGdata(null);
                 		      dictObj.setIgnore("");
                 		      AnalygeGroupElts(gNode,tempEltArray);
                 		   }
                 		   else if( gNode.getChildNodes().getLength()>4 &&  gChildNode.getNodeName().equalsIgnoreCase("clipPath") )
                 		   {
                 		      dictObj.setGdata(null);
                 		      dictObj.setIgnore("");
                 		      AnalygeGroupElts(gNode,tempEltArray);
                 		   }
                  			}
                  		
                  		}
                  	}
                  }
   			        
    	}
    }
    else if(eltdata.getNodeName().equalsIgnoreCase("path") )
    {
    	// A plain path becomes the entry's single standalone element, and all bds rects in its
    	// subtree count toward its box.
    	if(eltdata.getAttributes()!=null)
    	{
   				AnalyseEachSVGEltRects(eltdata,strunion,dictObj);
	   			dictObj.setOdata(eltdata);
  		}
       }
    else
    {
    	// A nested groupSVG reached here is flattened into new entries, and dictObj gets no nodes.
    	if(eltdata.getNodeName().equalsIgnoreCase("g") && (getValue("class",eltdata).equalsIgnoreCase("groupSVG")))
        {
      	  AnalygeGroupElts(eltdata,tempEltArray);
        }
    	else if(eltdata.getAttributes()!=null)
    	{
         	AnalyseEachSVGEltRects(eltdata,strunion,dictObj);
            	dictObj.setOdata(eltdata);
      	}
    	
    }
   return updateIndex;
}
/**
 * Collects bds strings depth-first into strunion. It skips clipPath and mask nodes themselves and
 * direct children of a clipPath, but still descends into them, so deeper descendants are counted.
 * getParentNode must not be null, which holds for the child nodes passed here.
 */
private void AnalyseEachSVGEltRects(Node eltdata,ArrayList<String> strunion,eltDict dictObj)
{
	if (!eltdata.getParentNode().getNodeName().equalsIgnoreCase("clipPath") &&
		!eltdata.getNodeName().equalsIgnoreCase("clipPath") &&
		!eltdata.getNodeName().equalsIgnoreCase("mask") )
	{
		String strRect=getValue("bds",eltdata);
    	if(strRect!=null && strRect.length()>0)
    	{
    		strunion.add(strRect);
    		dictObj.setUnionrect(strunion);
    		
    	}
	}

	NodeList childNodes = eltdata.getChildNodes();
	for (int i = 0; i < childNodes.getLength(); i++) {
		Node childnode = childNodes.item(i);
		if (!childnode.getNodeName().equalsIgnoreCase("#text")) {
			AnalyseEachSVGEltRects(childnode, strunion, dictObj);
		}
	}
}
/**
 * Flattens a group. Each child with attributes gets its own entry, with its bds string as rect,
 * and is analysed with the group as the sibling container, so clip and target pairing works inside
 * the group and the loop index skips consumed targets.
 */
public void AnalygeGroupElts(Node curElt,ArrayList<eltDict> tempEltArray)
{
	if(curElt.getAttributes()!=null)
	{
		for(int i=0;i<curElt.getChildNodes().getLength();i++) 
		{         
	        	String bdstr="";
	        	RectF eComtrols=new RectF();
	        Node gnode=curElt.getChildNodes().item(i);
	        if(gnode.getAttributes()==null)
	        	continue;
	        bdstr=this.getValue("bds", gnode);
	        if(bdstr!=null)
	        	eComtrols=new RectF();
	        	eltDict dicShadeImage= new eltDict();
	        	dicShadeImage.setRect(bdstr);
	        	dicShadeImage.setUnionrect(new ArrayList<String>());
	            tempEltArray.add(dicShadeImage);
	            i=AnalygeSVGElt(gnode,curElt,tempEltArray,dicShadeImage,i);
	        
		}
	}


}

}
