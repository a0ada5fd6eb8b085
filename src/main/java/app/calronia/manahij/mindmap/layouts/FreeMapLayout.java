/*
 * Lays out a free-form mind map, where nodes keep their stored coordinates, and draws the curved
 * lines between them. setLayout walks the branch below a node. It shows or hides each view by
 * collapse state and stores a curve from each shown child's parent centre to the child.
 * getCurrentDraggingNodeLine then stores a highlighted curve from the dragged node to a target
 * node. To place nodes, generatenewPositions walks the tree parent-first.
 * calculateNewChildPosition1 picks an angle range facing away from the grandparent, and
 * getelipsePoint tries points on growing ellipses until hitTestForEllipse finds no overlap. All of
 * this reads the dragged node and the free-map flag from the shared stage bag.
 */
package app.calronia.manahij.mindmap.layouts;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import app.calronia.manahij.mindmap.line.MPLinePoint;
import app.calronia.manahij.mindmap.line.MyPoint;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.node.MPNodeView;
import app.calronia.manahij.mindmap.views.MindMapStage;

import java.util.ArrayList;

public class FreeMapLayout extends MPLayout {

	Context fContext;

    double M_PI = 3.14159265358979323846;

	public FreeMapLayout(Context context, MindMapStage mpview, MPEbag ebag) {
		super(context, mpview,ebag);

		this.fContext = context;

	}
	
	/**
	 * A null node means the stage bag, which is the root. For a node with a parent, setPositions
	 * gets the parent with a one-item child list, so only the parent-to-node line and the node's
	 * own subtree are rebuilt. For the root, the whole tree is rebuilt.
	 */
	@Override
	public void setLayout(MPNode node) {
		
		MPEbag currEbag = stageEbag;
		
		if(node == null) {
			node = currEbag;
		}
		
		MPNodeView currView = node.m_shape;
	    ArrayList<MPNode> siblings = new ArrayList<MPNode>();
        if(node.m_parentNode != null)
        {
        	siblings.add(node);
            setPositions(node.m_parentNode, siblings, node.m_parentNode.m_isCollapsed);
        }
        else
        {
            setPositions(node, node.m_arrChildren, node.m_isCollapsed);
            
        }
		
		// This runs last, so the highlighted line it stores on the dragged node replaces any line
		// that setPositions stored there.
		getCurrentDraggingNodeLine();
		
	}

	/**
	 * Recurses depth-first through geometryObjects. It collects the centre of each shown or
	 * dragged child, then stores on each collected child a curve from this node's centre. Once
	 * this node or an ancestor is collapsed, every descendant below it is hidden and loses its
	 * line.
	 */
	public void setPositions(MPNode node, ArrayList<MPNode> geometryObjects, boolean isParentCollapsed) {
		
		// -1 means none of these children is being dragged; otherwise it holds the dragged child's
		// index in geometryObjects, and the line loop skips that index.
		int currentIndex = -1;
		
		ArrayList<MyPoint> freepoints = new ArrayList<MyPoint>();
		
		MPEbag currEbag = stageEbag;
		
		if(geometryObjects != null)
		{
		   for (int i = 0; i < geometryObjects.size(); i++) {
	            
	            MPNode currNode = geometryObjects.get(i);
	            MPNodeView cView = currNode.m_shape;
	            
	            // The dragged node keeps its current visibility, and its children are laid out as
	            // expanded. It is collected as a point, but its index is kept so no parent line is
	            // drawn to it.
	            if(currNode == currEbag.m_currNodeBeingDragged) {
	            	
	            	setPositions(currNode, currNode.m_arrChildren,false);
	            	
	            	MyPoint p1 = new MyPoint();
                    p1.tagid = currNode;
                    p1.m_fArg1 = (currNode.m_fX + currNode.m_fWidth / 2.f);
                    p1.m_fArg2 = (currNode.m_fY+ currNode.m_fHeight / 2.f);
                    freepoints.add(p1);
                    currentIndex = i;
	            	
	            }else {
	            
		            // A child is shown only if neither this node nor any ancestor
		            // (isParentCollapsed) is collapsed.
		            if(!node.m_isCollapsed && !isParentCollapsed)
		        	{
		        		cView.hidden = false;
		        		cView.setVisibility(View.VISIBLE);
		        		
		        		
		        		MyPoint p1 = new MyPoint();
		                p1.tagid = currNode;
		                p1.m_fArg1 = (currNode.m_fX + currNode.m_fWidth / 2.f);
		                p1.m_fArg2 = (currNode.m_fY+ currNode.m_fHeight / 2.f);
		                
		                freepoints.add(p1);
		                
		                
		                setPositions(currNode, currNode.m_arrChildren,false);
		                
		        	}else
		            {
		                
		                // A hidden child gets an empty rect and a null line so nothing is drawn
		                // for it. Passing true down hides its whole subtree as well.
		                cView.hidden = true;
		                
		                cView.rect = new RectF();
	            		cView.setVisibility(View.GONE);
		                
	                    currNode.m_lp = null;
		                
		                setPositions(currNode, currNode.m_arrChildren, true);
		               
		            }
	            }
	   
		  }
		}
		
        // The start point of every child line is this node's centre.
        float x0 = (node.m_fX + node.m_fWidth/2);
        float y0 = (node.m_fY + node.m_fHeight/2);
		
       
		//draw the lines for each child
        for(int i=0;i<freepoints.size();i++) {
        	
        	if(currentIndex != i) {
        		MyPoint cpoint = freepoints.get(i);
        		
        		MPLinePoint lp = new MPLinePoint();

                // The two control points sit at half the vertical distance, so the curve leaves
                // the parent and enters the child vertically. Example: parent centre (100,100) and
                // child centre (300,200) give controls (100,150) and (300,150), ending at
                // (300,200).
                float cx1 = x0, cy1 = (cpoint.m_fArg2 + y0) / 2;

                float cx2 = cpoint.m_fArg1,
                        cy2 = (cpoint.m_fArg2 + y0) / 2;

                float cx3 = cpoint.m_fArg1,
                        cy3 = cpoint.m_fArg2;

        		lp.moveTo(x0, y0);
        		lp.bCurveto(cx1, cy1, cx2, cy2, cx3, cy3);

                cpoint.tagid.m_lp = lp;
        	}
        }
        
	}
	
	
	/**
	 * Builds the highlighted line for the node being dragged. The target is the view hitTest
	 * returns for the dragged view, or else the dragged node's parent. With neither, or with no
	 * view, no line is stored.
	 */
	@Override
	public void getCurrentDraggingNodeLine() {
		
		MPEbag currEbag = stageEbag;
		
		if(currEbag.m_currNodeBeingDragged != null) {
		
			MPNodeView currentNodeView = currEbag.m_currNodeBeingDragged.m_shape;
			MPNode currentNode = currEbag.m_currNodeBeingDragged;
			
			if (currentNodeView == null) {
	            return;
	        }
			
			MPNodeView nearestChildView = this.hitTest(currentNodeView);
	        if (nearestChildView != null || currentNode.m_parentNode != null)
	        {	
	        	if(nearestChildView == null) {
	        		nearestChildView = currentNode.m_parentNode.m_shape;
	        	}
	            //create the line
	            MPLinePoint linePoint = new MPLinePoint();
	            
	            float x0 = currEbag.m_currNodeBeingDragged.m_fX;
	            float draggedCenterX = currEbag.m_currNodeBeingDragged.m_fWidth / 2.0F + x0;//x+width/2;

                float y1 = currEbag.m_currNodeBeingDragged.m_fY + currEbag.m_currNodeBeingDragged.m_fHeight / 2.0F;//y+height/ 2;
	            
	            float u0 = nearestChildView.m_node.m_fX + nearestChildView.m_node.m_fWidth / 2.0F; //x+ width /2;
	            float v0 = nearestChildView.m_node.m_fY + nearestChildView.m_node.m_fHeight / 2.0F; //y+ height /2;
	            
                linePoint.moveTo(draggedCenterX, y1);
                // This is the same vertical S-curve as in setPositions, running from the dragged
                // node's centre to the target's centre, with both control points at the mid
                // height.
                linePoint.bCurveto(draggedCenterX, (y1 + v0) / 2, u0, (y1 + v0) / 2, u0, v0);
                
                linePoint.isHighlight = true;
                
                currEbag.m_currNodeBeingDragged.m_lp = linePoint;
	            
	        }
			
		}
		
	}

	/**
	 * Returns the first other view in the map container whose node box, built from the model's x,
	 * y, width and height, overlaps this node's box. Otherwise it returns null. RectF.intersects
	 * is strict, so boxes that only share an edge, such as (0,0,100,50) and (100,0,200,50), are
	 * not a hit.
	 */
	public MPNodeView hitTestForEllipse(MPNodeView shape){
        if (shape == null)
            return null;

        RectF shapeRect = shape.rect;

        RectF boundsRect = new RectF(shape.m_node.m_fX,shape.m_node.m_fY,shape.m_node.m_fX+shape.m_node.m_fWidth,shape.m_node.m_fY+shape.m_node.m_fHeight);
        
        ViewGroup pageContainerView = getMapView(stageEbag.m_shape);

        if (pageContainerView instanceof ViewGroup) {
            ArrayList<MPNodeView> childShapes = getChilds(pageContainerView);

            for (MPNodeView cshape : childShapes)
            {
                if (!(cshape instanceof MPNodeView))
                    continue;

                if (shape.equals(cshape))
                    continue;

                RectF frame = new RectF(cshape.m_node.m_fX,cshape.m_node.m_fY,cshape.m_node.m_fX+cshape.m_node.m_fWidth,cshape.m_node.m_fY+cshape.m_node.m_fHeight);

                if (RectF.intersects((boundsRect), (frame))) {
                    return cshape;
                }
            }
        }
        return null;
    }
    /**
     * Searches angles from r.x up to r.y for a spot where newNode overlaps no other node. angle
     * stays 0, so the formulas reduce to x = centre.x + radiusy·cos(a) and y = centre.y +
     * radiusx·sin(a). Example: centre (100,100), radiusy 190 and radiusx 95 give (290,100) at a=0.
     * If that spot is taken and pos is 0, the next try is at a≈0.785, which gives (234,167).
     */
    public Point getelipsePoint(Point centre1,MPNodeView shapeview, float radiusx, float radiusy,Point r, int pos,Point childSize,MPNode newNode)
    {
        Point finalpoint = new Point();
        float angle = 0;

        float current_angle = r.x;

        // The 0.1 margin lets the last step reach r.y. With r=(0,9) and pos 0, twelve angles from
        // 0 to about 8.64 are tried, which is more than a full turn.
        while(current_angle < r.y + 0.1 )
        {
            float x = (float) (centre1.x - radiusx * Math.sin(current_angle) * Math.sin(angle) + (radiusy * Math.cos(current_angle) * Math.cos(angle)));

            float y =  (float) (centre1.y + radiusy * Math.cos(current_angle) * Math.sin(angle) + radiusx * Math.sin(current_angle) * Math.cos(angle));

            RectF frame  = new RectF(x,y,x + childSize.x,y + childSize.y);

            shapeview = newNode.m_shape;

            // The node is moved to each candidate before the hit test, because hitTestForEllipse
            // reads the model coordinates. After a full miss, the node is left at the last
            // candidate tried.
            newNode.m_fX = x;
            newNode.m_fY = y;

            shapeview.rect = frame;
            
            MPNodeView intersectshape = hitTestForEllipse(shapeview);

            if(intersectshape == null)
            {
                finalpoint = new Point((int) x,(int) y);
                break;
            }
            else
            {
                // pos sets the angle step: π/4, π/8 or π/12 for 0, 1 and 2. Cases 3 and 4 leave
                // the angle unchanged.
                switch(pos)
                {
                    case 0:
                        current_angle = (float) (current_angle + (M_PI / 4.f));
                        break;
                    case 1:
                        current_angle = (float) (current_angle + (M_PI / 8.f));
                        break;
                    case 2:
                        current_angle = (float) (current_angle + (M_PI / 12.f));
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                }
            }
        }

        // Returns (0,0) when every angle in the range overlaps something. Callers treat (0,0) as a
        // miss.
        return finalpoint;
    }

     /**
      * Turns a direction in degrees into a range of whole radians, written into r and returned.
      * Each quadrant maps the angle to an offset and adds fixed quarter-turn bounds, and the (int)
      * casts truncate toward zero. Examples: 180° gives radians 0, so r=(2,3). 90° gives r=(0,2).
      * 0° gives bounds of -0.785 and 0.785, so r=(0,0), which allows a single try at angle 0.
      */
     public Point caluculateRange(float angle,Point r, float radians1)
    {
        double gradient;
        double intercept;
        float radians;

        if((angle <= 45.0) || (angle >= 315.0))
        {
            if(angle <= 45.0)
            {
                radians = (float)(angle * (M_PI * 0.25) / 45.0);
            }
            else
            {
                radians = (float)(angle * (M_PI * -0.25) / 315.0);
            }

            intercept=radians-(M_PI * 0.25);

            r.x= (int) intercept;

            gradient = radians+(M_PI*0.25);

            r.y= (int) gradient;

        }
        else if((angle > 45.0) && (angle <= 135.0))
        {
            //fill angle between right and top
            if(angle <= 90.0)
            {
                radians = (float)((90 - angle) * (-0.25 * M_PI) / 45.0);
            }
            else
            {
                radians = (float)((angle - 90.0) * (0.75 * M_PI) / 135.0);
            }

            intercept=radians+(M_PI*0.25);

            r.x= (int) intercept;

            gradient = radians+(M_PI*0.75);

            r.y= (int) gradient;

        }
        else if((angle > 135.0) && (angle <= 225.0))
        {
            //fill angle between top and left
            if(angle <= 180)
            {
                radians = (float)((180 - angle) * (-M_PI*0.75) / 135.0);
            }
            else
            {
                radians = (float)((angle - 180.0) * (M_PI * 1.25) / 225.0);
            }

            intercept = radians+(M_PI*0.75);

            r.x= (int)intercept;

            gradient = radians+(M_PI*1.25);

            r.y= (int) gradient;

        }
        else if((angle > 225.0) && (angle < 315.0))
        {
            //fill angle between left and bottom
            if(angle <= 270.0)
            {
                radians = (float)((270 - angle) * (-1.25 * M_PI) / 225.0);
            }
            else
            {
                radians = (float)((angle - 270.0) * (M_PI * 1.75)  / 315.0);
            }

            intercept = radians+(1.25*M_PI);

            r.x= (int)intercept;

            gradient = radians+(1.75*M_PI);

            r.y= (int)gradient;

        }

        return r;
    }

     /**
      * Writes a fixed whole-radian range for pos 1 to 4. Any other pos returns r unchanged.
      */
     public Point caluculateRange1(Point r, int pos)
    {
        switch (pos)
        {
        case 1:
            r.x = -1;
            r.y = 0;
            break;
        case 2:

            r.x= 0;
            r.y= 1;
            break;
        case 3:
            r.x= 1;
            r.y= 3;
            break;
        case 4:
            r.x= 3;
            r.y= 4;
            break;

        default:
            break;
        }

        return r;
    }

     /**
      * Finds a free top-left point for childNode around parentNode. It tries ellipse after
      * ellipse, and each pass widens the radii, until getelipsePoint returns a point other than
      * (0,0).
      */
     public Point calculateNewChildPosition1(MPNode parentNode, MPNode childNode) {
        float angle = 0;

        // The centre of the ellipse is the parent's top-left corner, truncated to int, not its
        // middle.
        Point centre = new Point((int) parentNode.m_fX, (int) parentNode.m_fY);

        float radiusx = (float) (parentNode.m_fWidth * 1.9);
        float radiusy = (float) (parentNode.m_fHeight * 1.9);

        Point childSize = new Point();
        childSize.x = childNode.m_fWidth;
        childSize.y = childNode.m_fHeight;

        Point r = new Point();
        r.x = 0;
        // (int)(3π) is 9, so root children search 0 to 9 radians, which covers every direction.
        r.y = (int) (M_PI * 3);

        if (parentNode.m_parentNode != null) {

            //get the grandparent position and add 180 degrees rotation
            Point grandParentPosition = new Point((int) parentNode.m_parentNode.m_fX, (int) parentNode.m_parentNode.m_fY);
            // The direction from parent to grandparent plus 180° points away from the grandparent.
            // atan2 puts the result in (0,360], and 360 is folded to 0.
            angle = (float) (Math.atan2(grandParentPosition.y - centre.y, grandParentPosition.x - centre.x) * 180 / M_PI) + 180;

            if ((angle == 0) || (angle == 360))
                angle = 0;
            r.x = 0;
            r = caluculateRange(angle, r, 0);
        }

        Point final_point = new Point();

        boolean isfound = false;
        int categoryid = 0;
        int k = 0;
        int l = 0;
        float temprx = 0;
        float tempry = 0;

        while (!isfound) {
            // Each pass after the first grows the radii and swaps them. Example: for a 100×50
            // parent the radii start as x 190 and y 95. Pass 1 gives y 0.866·190+45 ≈ 209.5 and x
            // 0.866·95·1.9 ≈ 156.3. Pass 2 gives y 0.866·209.5+45 ≈ 226.4 and x 0.866·156.3·1.9 ≈
            // 257.2.
            if (k > 0)
            {
                if (categoryid == 0)
                {
                    radiusy = (float) (Math.sqrt(3) / 2 * (temprx) + 45);
                    radiusx = (float) ((Math.sqrt(3) / 2 * (tempry)) * 1.9);
                } else
                {
                    radiusy = (float) (Math.sqrt(3) / 2 * (tempry) + 45);
                    radiusx = (float) ((Math.sqrt(3) / 2 * (temprx)) * 1.9);
                }

                if (categoryid == 0)
                {
                    categoryid = 1;
                } else
                {
                    categoryid = 0;
                }

                // Non-root parents step by π/8 on passes 1 to 3 and by π/12 after that. Root
                // children always step by π/4.
                if (parentNode.m_parentNode != null)
                {
                    if (k > 3)
                    {
                        l = 2;
                    } else
                    {
                        l = 1;
                    }
                } else
                {
                    l = 0;
                }
            }
            temprx = radiusx;
            tempry = radiusy;
            // radiusy and radiusx are passed in swapped order, and getelipsePoint swaps them back.
            // So x varies with radiusx and y with radiusy.
            final_point = getelipsePoint(centre, parentNode.m_shape, radiusy, radiusx, r, l, childSize, childNode);

            // A free spot exactly at (0,0) counts as a miss, and the search goes on.
            isfound = !final_point.equals(new Point());

            k += 1;
        }

        if(isfound)
        {
            return final_point;
        }
        return new Point();
    }

     /**
      * The node is placed first, and its children are then placed around its new position.
      * The root is never moved.
      */
     public void generatenewPositions(MPNode mpNode) {
        // Non-root nodes are repositioned when either coordinate is 0 or when keeping positions is
        // off. The root is never repositioned.
        if((mpNode.m_fX == 0 || mpNode.m_fY == 0 || !stageEbag.m_isKeepFreeMapSamePositions) && mpNode.m_parentNode != null) {
            Point newPosition = calculateNewChildPosition1(mpNode.m_parentNode, mpNode);
            mpNode.m_fX = newPosition.x;
            mpNode.m_fY = newPosition.y;

        }
        // Children are handled after their parent, so their ellipse search is centred on the
        // parent's new position.
        if(mpNode.getM_arrChildren() != null && mpNode.getM_arrChildren().size() > 0){
            for(MPNode node : mpNode.m_arrChildren){
                generatenewPositions(node);
            }
        }
    }

}
