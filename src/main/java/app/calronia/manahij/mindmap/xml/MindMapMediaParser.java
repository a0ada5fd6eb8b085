/*
 * Walks a mind map's JSON node tree and collects the multimedia URL of every node that has one
 * into a list of strings. parseJson iterates the top-level array, whose elements each wrap a node
 * under SemaNode, and parseNode records one node's URL before recursing into its children, so URLs
 * come out in pre-order. All results go into the listOfPaths field.
 */
package app.calronia.manahij.mindmap.xml;

import android.content.Context;

import app.calronia.manahij.mindmap.node.MPNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MindMapMediaParser {
	 JSONObject mainJsonObject;
	 Xmltags tags=new Xmltags();
	 Context context;
	 /**
	  * Never cleared, so calling parseJson twice on one instance returns each URL twice.
	  */
	 ArrayList<String> listOfPaths=new ArrayList<String>();
	public MindMapMediaParser(Context context,JSONObject mainJsonObject){
		this.mainJsonObject=mainJsonObject;
		this.context=context;
	}
	public ArrayList<String> parseJson()
	{
		try{
			// No SemaFileSystem unwrapping here; if this array is missing, the catch returns the
			// list empty.
			JSONArray mainNodesArray=mainJsonObject.getJSONArray(tags.readAllSemaNodesinAMapResult);		
			ArrayList<String> allNodes=new ArrayList<String>();
			for(int i=0;i<mainNodesArray.length();i++){
					JSONObject mainNode=mainNodesArray.getJSONObject(i);
				    JSONObject node=mainNode.getJSONObject(tags.SemaNode);
					parseNode(node);
			}
		}
		catch (JSONException e1) {
			e1.printStackTrace();
	    }
		    return listOfPaths;
    }
	 public void parseNode(JSONObject node){
		try{
          // Skips a missing key, a blank value, or the word "null" in any case. URLs are cleaned
          // the same way MindMapJson cleans them, with all spaces and CR/LF removed.
          if(node.has(tags.m_strMultimediaUrl) && !node.getString(tags.m_strMultimediaUrl).trim().isEmpty() && !node.getString(tags.m_strMultimediaUrl).trim().equalsIgnoreCase("null"))
          {
        	
              listOfPaths.add(node.getString(tags.m_strMultimediaUrl).trim().replace(" ", "").replace("\n", "").replace("\r",""));
          }
             // A missing children array is caught after this node's URL is already recorded.
             JSONArray array=node.getJSONArray(tags.children);
				ArrayList<MPNode> allsubnodes=new ArrayList<MPNode>();
				for(int i=0;i<array.length();i++){
					JSONObject mainNode=array.getJSONObject(i);
					JSONObject mainobject1=mainNode.getJSONObject(tags.SemaNode);
					parseNode(mainobject1);
			  }
		}
		catch (JSONException e) {
			e.printStackTrace();
		}			 
	 }
		
}
