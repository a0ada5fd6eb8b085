package app.calronia.manahij.mindmap.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.calronia.manahij.mindmap.enums.MapLayoutShapeType;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.enums.UndoOperationKey;
import app.calronia.manahij.mindmap.line.MPLinePoint;
import app.calronia.manahij.mindmap.node.LinesLayer;
import app.calronia.manahij.mindmap.node.LorrobexNodeView;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.node.MPNodeView;
import app.calronia.manahij.mindmap.views.MindMapStage;
import app.calronia.manahij.mindmap.widget.AppDict;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lays out the map on its stage and edits its tree. The stage holds one MPLayout; setLayout hands
 * the positioning to the layout the root (stageEbag) names (circular, left, right or free map,
 * each a subclass), then moves the node views to their boxes and redraws the connector lines.
 *
 * The side layouts stack each node's subtree in a block m_childrenHeight high: the root's children
 * go into the four side lists (updateNodePositions), the top lists end 40 px above the root and the
 * bottom lists start 40 px below it, and each level sits H_GAP px beside its parent.
 */
public class MPLayout {

	/** horizontal gap between a node and its children */
	static final int H_GAP = 80;
	/** vertical gap between two sibling blocks */
	static final int V_GAP = 20;

	protected Context context;
	public MindMapStage mindMapStage;
	public MPEbag stageEbag;

	/** node and view of the page the link being edited starts from (book page maps) */
	public MPNode cMpNode;
	public LorrobexNodeView cLorrobexNodeView;
	MPNode selectedLinkNode;

	/** topics with no parent; they keep their place until dropped onto a topic */
	public ArrayList<MPNode> orphanNodes = new ArrayList<MPNode>();
	/** the views the lines layer draws the connectors of */
	final ArrayList<MPNodeView> lineViews = new ArrayList<MPNodeView>();

	private MPLayout circularLayout, leftLayout, rightLayout, freeLayout;

	public MPLayout(Context context, MindMapStage stage, MPEbag ebag) {
		this.context = context;
		this.mindMapStage = stage;
		this.stageEbag = ebag;
	}

	public void setMindMapStage(MindMapStage mindMapStage) {
		this.mindMapStage = mindMapStage;
	}

	public void setStageEbag(MPEbag stageEbag) {
		this.stageEbag = stageEbag;
		orphanNodes.clear();
		selectedLinkNode = null;
	}

	public MPNode getSelectedLinkNode() {
		return selectedLinkNode;
	}

	public void setSelectedLinkNode(MPNode node) {
		this.selectedLinkNode = node;
	}

	/*************************************************************************
	 * Layout
	 *************************************************************************/

	/**
	 * Positions the whole map for the root's layout type, then places the views and redraws the
	 * lines. node is the node that changed (the free map refreshes only that node's branch).
	 */
	public void setLayout(MPNode node) {
		if (stageEbag == null || mindMapStage == null) {
			return;
		}
		MPLayout layout = layoutFor(stageEbag.m_iMapLayout);
		layout.mindMapStage = mindMapStage;
		layout.stageEbag = stageEbag;
		layout.setLayout(node);
		if (stageEbag.m_iMapLayout != MapLayoutType.MPLayout_FreeMap) {
			stageEbag.arrageChildrenOrder();
		}
		refreshViews();
	}

	MPLayout layoutFor(MapLayoutType type) {
		if (type == MapLayoutType.MPLayout_FreeMap) {
			if (freeLayout == null) freeLayout = new FreeMapLayout(context, mindMapStage, stageEbag);
			return freeLayout;
		} else if (type == MapLayoutType.MPLayout_LeftMap) {
			if (leftLayout == null) leftLayout = new MPLeftLayout(context, mindMapStage, stageEbag);
			return leftLayout;
		} else if (type == MapLayoutType.MPLayout_RightMap) {
			if (rightLayout == null) rightLayout = new MPRightLayout(context, mindMapStage, stageEbag);
			return rightLayout;
		}
		if (circularLayout == null) circularLayout = new MPCircularLayout(context, mindMapStage, stageEbag);
		return circularLayout;
	}

	/**
	 * Empties the four side lists and their heights; the side layouts then refill them from the
	 * root's children.
	 */
	public void updateNodePositions(MPEbag ebag) {
		ebag.m_arrRightTop = new ArrayList<MPNode>();
		ebag.m_arrRightBottom = new ArrayList<MPNode>();
		ebag.m_arrLeftTop = new ArrayList<MPNode>();
		ebag.m_arrLeftBottom = new ArrayList<MPNode>();
		ebag.m_frtHeight = 0;
		ebag.m_frbHeight = 0;
		ebag.m_fltHeight = 0;
		ebag.m_flbHeight = 0;
	}

	/**
	 * Sets m_childrenHeight of every node below: a node without visible children takes its own
	 * height plus V_GAP, otherwise the larger of that and its children's total. Returns the total
	 * of the given nodes.
	 */
	public float getChildrenHeight(MPEbag ebag, ArrayList<MPNode> children) {
		float total = 0;
		if (children == null) {
			return 0;
		}
		for (MPNode node : children) {
			float own = node.m_fHeight + V_GAP;
			if (!node.m_isCollapsed && node.m_arrChildren != null && node.m_arrChildren.size() > 0) {
				node.m_childrenHeight = Math.max(own, getChildrenHeight(ebag, node.m_arrChildren));
			} else {
				getChildrenHeight(ebag, node.m_arrChildren);
				node.m_childrenHeight = own;
			}
			total += node.m_childrenHeight;
		}
		return total;
	}

	/** Stacks nodes from startY downwards to the right of parent, each subtree in its block. */
	public void setPositionsRightMap(MPNode parent, ArrayList<MPNode> nodes, float startY, boolean isParentCollapsed) {
		setPositionsSide(parent, nodes, startY, isParentCollapsed, true);
	}

	/** Stacks nodes from startY downwards to the left of parent, each subtree in its block. */
	public void setPositionsLeftMap(MPNode parent, ArrayList<MPNode> nodes, float startY, boolean isParentCollapsed) {
		setPositionsSide(parent, nodes, startY, isParentCollapsed, false);
	}

	void setPositionsSide(MPNode parent, ArrayList<MPNode> nodes, float startY, boolean hidden, boolean right) {
		if (nodes == null) {
			return;
		}
		float y = startY;
		for (MPNode node : nodes) {
			MPNodeView view = node.m_shape;
			if (hidden) {
				hide(node);
				continue;
			}
			show(node);
			boolean dragged = node == stageEbag.m_currNodeBeingDragged;
			if (!dragged) {
				node.m_fX = right ? parent.m_fX + parent.m_fWidth + H_GAP : parent.m_fX - H_GAP - node.m_fWidth;
				node.m_fY = y + (node.m_childrenHeight - V_GAP - node.m_fHeight) / 2f;
				node.m_lp = sideLine(parent, node, right);
			}
			if (view != null) {
				view.rect = view.rectfBounds();
			}
			// the children are centred on the node's block
			float childrenTotal = 0;
			if (node.m_arrChildren != null) {
				for (MPNode child : node.m_arrChildren) {
					childrenTotal += child.m_childrenHeight;
				}
			}
			float childStart = dragged ? node.m_fY + node.m_fHeight / 2f - childrenTotal / 2f
					: y + (node.m_childrenHeight - childrenTotal) / 2f;
			setPositionsSide(node, node.m_arrChildren, childStart, node.m_isCollapsed, right);
			y += node.m_childrenHeight;
		}
	}

	/**
	 * Connector from the parent's side edge to the node's facing edge. The control point is half
	 * way across at the node's height (the corner of the straight-line style).
	 */
	MPLinePoint sideLine(MPNode parent, MPNode node, boolean right) {
		MPLinePoint lp = new MPLinePoint();
		float x0 = right ? parent.m_fX + parent.m_fWidth : parent.m_fX;
		float y0 = parent.m_fY + parent.m_fHeight / 2f;
		float x1 = right ? node.m_fX : node.m_fX + node.m_fWidth;
		float y1 = node.m_fY + node.m_fHeight / 2f;
		lp.moveTo(x0, y0);
		lp.qCurveto((x0 + x1) / 2f, y1, x1, y1);
		lp.m_iType = right ? 1 : 0;
		return lp;
	}

	void hide(MPNode node) {
		MPNodeView view = node.m_shape;
		if (view != null) {
			view.hidden = true;
			view.rect = new RectF();
			view.setVisibility(View.GONE);
		}
		node.m_lp = null;
		if (node.m_arrChildren != null) {
			for (MPNode child : node.m_arrChildren) {
				hide(child);
			}
		}
	}

	void show(MPNode node) {
		MPNodeView view = node.m_shape;
		if (view != null) {
			view.hidden = false;
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The highlighted line from the node being dragged to the node it would be dropped on, or to
	 * its own parent when it is over no node.
	 */
	public void getCurrentDraggingNodeLine() {
		MPNode dragged = stageEbag.m_currNodeBeingDragged;
		if (dragged == null || dragged.m_shape == null) {
			return;
		}
		MPNodeView target = hitTest(dragged.m_shape);
		MPNode to = target != null ? target.m_node : dragged.m_parentNode;
		// the lines layer reads the parent of every node with a line outside the curved styles
		if (to == null || dragged.m_parentNode == null) {
			dragged.m_lp = null;
			return;
		}
		float x0 = to.m_fX + to.m_fWidth / 2f;
		float y0 = to.m_fY + to.m_fHeight / 2f;
		float x1 = dragged.m_fX + dragged.m_fWidth / 2f;
		float y1 = dragged.m_fY + dragged.m_fHeight / 2f;
		MPLinePoint lp = new MPLinePoint();
		lp.moveTo(x0, y0);
		lp.qCurveto((x0 + x1) / 2f, y1, x1, y1);
		lp.isHighlight = true;
		dragged.m_lp = lp;
	}

	/**
	 * The first visible node, outside the given node's own branch, whose box overlaps the node's
	 * box; null when there is none.
	 */
	public MPNodeView hitTest(MPNodeView shape) {
		if (shape == null || shape.m_node == null) {
			return null;
		}
		MPNode node = shape.m_node;
		RectF box = node.getBounds();
		for (MPNodeView view : getChilds(getMapView(shape))) {
			if (view == shape || view.m_node == null || view.hidden || view.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (isInBranch(view.m_node, node)) {
				continue;
			}
			if (RectF.intersects(box, view.m_node.getBounds())) {
				return view;
			}
		}
		return null;
	}

	/** true when node is branchRoot or one of its descendants */
	static boolean isInBranch(MPNode node, MPNode branchRoot) {
		for (MPNode n = node; n != null; n = n.m_parentNode) {
			if (n == branchRoot) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the views to their nodes' boxes, refills the list of lines and redraws them.
	 */
	void refreshViews() {
		addLinelayer(mindMapStage);
		lineViews.clear();
		placeViews(stageEbag);
		for (MPNode orphan : orphanNodes) {
			placeViews(orphan);
		}
		if (stageEbag.linesLayerView != null) {
			stageEbag.linesLayerView.invalidate();
		}
		mindMapStage.invalidate();
	}

	void placeViews(MPNode node) {
		MPNodeView view = node.m_shape;
		if (view != null && view.m_node == node) {
			if (!view.hidden) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (params instanceof RelativeLayout.LayoutParams) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
					if (lp.leftMargin != (int) node.m_fX || lp.topMargin != (int) node.m_fY
							|| lp.width != node.m_fWidth || lp.height != node.m_fHeight) {
						lp.leftMargin = (int) node.m_fX;
						lp.topMargin = (int) node.m_fY;
						lp.width = node.m_fWidth;
						lp.height = node.m_fHeight;
						view.setLayoutParams(lp);
					}
				}
				view.layout((int) node.m_fX, (int) node.m_fY, (int) node.m_fX + node.m_fWidth, (int) node.m_fY + node.m_fHeight);
				view.invalidate();
			}
			lineViews.add(view);
		}
		if (node.m_arrChildren != null) {
			for (MPNode child : node.m_arrChildren) {
				placeViews(child);
			}
		}
	}

	/**
	 * Puts the layer that draws the connector lines at the bottom of the stage, unless it is there
	 * already.
	 */
	public void addLinelayer(MindMapStage stage) {
		if (stage == null || stageEbag == null) {
			return;
		}
		LinesLayer layer = stageEbag.linesLayerView;
		if (layer != null && layer.getParent() == stage) {
			return;
		}
		if (layer == null) {
			layer = new LinesLayer(context, lineViews, stage);
			stageEbag.linesLayerView = layer;
		}
		if (layer.getParent() instanceof ViewGroup) {
			((ViewGroup) layer.getParent()).removeView(layer);
		}
		stage.addView(layer, 0, new RelativeLayout.LayoutParams(AppDict.DEFAULT_OFFSET, AppDict.DEFAULT_OFFSET));
	}

	/** Redraws every topic view on the stage and the lines. */
	public void invalidate(MindMapStage stage) {
		if (stage == null) {
			return;
		}
		for (MPNodeView view : getChilds(stage)) {
			view.invalidate();
		}
		if (stageEbag != null && stageEbag.linesLayerView != null) {
			stageEbag.linesLayerView.invalidate();
		}
		stage.invalidate();
	}

	/** Brings every topic's view above the lines, parents before children. */
	public void bringFronAll(MPEbag ebag) {
		bringFront(ebag);
		for (MPNode orphan : orphanNodes) {
			bringFront(orphan);
		}
	}

	void bringFront(MPNode node) {
		if (node.m_shape != null) {
			node.m_shape.bringToFront();
		}
		if (node.m_arrChildren != null) {
			for (MPNode child : node.m_arrChildren) {
				bringFront(child);
			}
		}
	}

	/** the stage the view is on (the layout's own stage if it is on none) */
	public MindMapStage getMapView(MPNodeView view) {
		if (view != null && view.getParent() instanceof MindMapStage) {
			return (MindMapStage) view.getParent();
		}
		return mindMapStage;
	}

	/** the node views among the group's children */
	public ArrayList<MPNodeView> getChilds(ViewGroup group) {
		ArrayList<MPNodeView> views = new ArrayList<MPNodeView>();
		if (group != null) {
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i) instanceof MPNodeView) {
					views.add((MPNodeView) group.getChildAt(i));
				}
			}
		}
		return views;
	}

	/**
	 * Recomputes every topic's place for the free map (FreeMapLayout.generatenewPositions) and lays
	 * the map out.
	 */
	public void regenerateFreemap() {
		if (stageEbag == null) {
			return;
		}
		FreeMapLayout free = (FreeMapLayout) layoutFor(MapLayoutType.MPLayout_FreeMap);
		free.mindMapStage = mindMapStage;
		free.stageEbag = stageEbag;
		free.generatenewPositions(stageEbag);
		setLayout(stageEbag);
	}

	/*************************************************************************
	 * Editing the tree
	 *************************************************************************/

	/**
	 * Adds a new topic under the view's node, with the parent's style, shows it and records it
	 * for undo. Children of the root go to the side that has less; deeper topics stay on their
	 * parent's side.
	 */
	public void addNewNodeOf(MPNodeView parentView) {
		if (parentView == null || parentView.m_node == null || stageEbag == null) {
			return;
		}
		MPNode parent = parentView.m_node;
		MPNode node = new MPNode();
		node.setM_iId(nextNodeId());
		node.m_parentNode = parent;
		node.m_iLevelId = Math.max(parent.m_iLevelId, 0) + 1;
		node.setM_strNode_text(parent == stageEbag ? "Main Topic" : "Subtopic");
		node.setM_strNode_Notes("");
		node.setBackgroundColor(parent.getBackgroundColor());
		node.setHexaColor(parent.getHexaColor());
		node.m_selectedColor = parent.m_selectedColor;
		node.m_iGradientType = parent.m_iGradientType;
		node.setTextColor(parent.getTextColor());
		node.setM_strFontName(parent.getM_strFontName());
		node.setM_iNode_TextSize(parent.getM_iNode_TextSize());
		node.m_iMapLayoutShape = parent.m_iMapLayoutShape == null ? MapLayoutShapeType.MPLAYOUT_SHAPE_ROUNDEDRECTANGLE : parent.m_iMapLayoutShape;
		if (node.m_iMapLayoutShape == MapLayoutShapeType.MPLAYOUT_SHAPE_PENTAGON) {
			node.m_iMapLayoutShape = MapLayoutShapeType.MPLAYOUT_SHAPE_ROUNDEDRECTANGLE;
		}
		node.textAlign = parent.textAlign;
		node.setM_str_Typeface(createTypeface(node, node.getM_strFontName()));
		node.setM_fWidth(AppDict.mDrawBitmapWidth);
		node.setM_fHeight(AppDict.mDrawBitmapHeight);
		if (parent == stageEbag) {
			chooseRootSide(node);
		} else {
			node.m_isRightnode = parent.m_isRightnode;
			node.m_isAboveCenter = parent.m_isAboveCenter;
		}
		// a first guess near the parent; the layout places it
		node.m_fX = node.m_isRightnode ? parent.m_fX + parent.m_fWidth + H_GAP : parent.m_fX - H_GAP - node.m_fWidth;
		node.m_fY = parent.m_fY;
		parent.m_isCollapsed = false;
		if (parent.m_arrChildren == null) {
			parent.m_arrChildren = new ArrayList<MPNode>();
		}
		parent.m_arrChildren.add(node);

		MindMapStage stage = getMapView(parentView);
		MPNodeView view = new MPNodeView(context, node);
		view.setOnTouchListener(stage.myGestureListener);
		stage.addView(view, AppDict.mDrawBitmapWidth, AppDict.mDrawBitmapHeight);
		view.calculateTextWidth();
		if (stageEbag.m_iMapLayout == MapLayoutType.MPLayout_FreeMap) {
			Point p = ((FreeMapLayout) layoutFor(MapLayoutType.MPLayout_FreeMap)).calculateNewChildPosition1(parent, node);
			node.m_fX = p.x;
			node.m_fY = p.y;
		}
		if (stage.mPUndoManager != null) {
			stage.mPUndoManager.addUndooperationOnNode(node, UndoOperationKey.UndoOperationKey_deleteNode);
		}
		setLayout(stageEbag);
		bringFronAll(stageEbag);
	}

	/**
	 * Side for a new child of the root: in the circular map the side with fewer topics (right
	 * first), then above or below the root, whichever is lower.
	 */
	void chooseRootSide(MPNode node) {
		int right = 0, left = 0;
		float rightTop = 0, rightBottom = 0, leftTop = 0, leftBottom = 0;
		if (stageEbag.m_arrChildren != null) {
			for (MPNode child : stageEbag.m_arrChildren) {
				if (child.m_isRightnode) {
					right++;
					if (child.m_isAboveCenter) rightTop += child.m_childrenHeight; else rightBottom += child.m_childrenHeight;
				} else {
					left++;
					if (child.m_isAboveCenter) leftTop += child.m_childrenHeight; else leftBottom += child.m_childrenHeight;
				}
			}
		}
		if (stageEbag.m_iMapLayout == MapLayoutType.MPLayout_LeftMap) {
			node.m_isRightnode = false;
		} else if (stageEbag.m_iMapLayout == MapLayoutType.MPLayout_RightMap) {
			node.m_isRightnode = true;
		} else {
			node.m_isRightnode = right <= left;
		}
		float top, bottom;
		if (stageEbag.m_iMapLayout == MapLayoutType.MPLayout_LeftMap || stageEbag.m_iMapLayout == MapLayoutType.MPLayout_RightMap) {
			top = rightTop + leftTop;
			bottom = rightBottom + leftBottom;
		} else if (node.m_isRightnode) {
			top = rightTop;
			bottom = rightBottom;
		} else {
			top = leftTop;
			bottom = leftBottom;
		}
		node.m_isAboveCenter = top < bottom;
	}

	int nextNodeId() {
		int max = maxId(stageEbag);
		for (MPNode orphan : orphanNodes) {
			max = Math.max(max, maxId(orphan));
		}
		return max + 1;
	}

	static int maxId(MPNode node) {
		int max = node.m_iId;
		if (node.m_arrChildren != null) {
			for (MPNode child : node.m_arrChildren) {
				max = Math.max(max, maxId(child));
			}
		}
		return max;
	}

	/**
	 * Adds a topic with no parent below the root; it is dropped onto a topic to join the map.
	 */
	public void addOrphanNode(String text) {
		if (stageEbag == null || mindMapStage == null) {
			return;
		}
		MPNode node = new MPNode();
		node.setM_iId(nextNodeId());
		node.m_parentNode = null;
		node.m_iLevelId = -1;
		node.setM_strNode_text(text);
		node.setM_strNode_Notes("");
		node.setBackgroundColor(Color.parseColor("#ffd54f"));
		node.setHexaColor("#ffd54f");
		node.setTextColor("#000000");
		node.setM_strFontName(stageEbag.getM_strFontName());
		node.setM_iNode_TextSize(stageEbag.getM_iNode_TextSize());
		node.setM_str_Typeface(createTypeface(node, node.getM_strFontName()));
		node.setM_fWidth(AppDict.mDrawBitmapWidth);
		node.setM_fHeight(AppDict.mDrawBitmapHeight);
		node.m_fX = stageEbag.m_fX;
		node.m_fY = stageEbag.m_fY - stageEbag.m_fHeight - 3 * H_GAP;
		orphanNodes.add(node);
		addshapes(mindMapStage, node);
		setLayout(stageEbag);
	}

	/**
	 * Puts a removed topic back under its parent (at its place by position) and shows it again.
	 */
	public void addUndoNode(MPNode node) {
		if (node == null) {
			return;
		}
		MPNode parent = node.m_parentNode;
		if (parent != null) {
			if (parent.m_arrChildren == null) {
				parent.m_arrChildren = new ArrayList<MPNode>();
			}
			if (!parent.m_arrChildren.contains(node)) {
				parent.m_arrChildren.add(node);
				reorderSiblings(parent);
			}
		}
		addshapes(mindMapStage, node);
	}

	/**
	 * Gives the topic and its branch views on the stage (new ones for topics that have none of
	 * their own) and lays the map out. A topic with no parent is kept as an orphan.
	 */
	public void addshapes(MindMapStage stage, MPNode node) {
		if (stage == null || node == null) {
			return;
		}
		if (node.m_parentNode == null && node != stageEbag && !orphanNodes.contains(node)) {
			orphanNodes.add(node);
		}
		addShapesOf(stage, node);
		setLayout(stageEbag);
		bringFronAll(stageEbag);
	}

	void addShapesOf(MindMapStage stage, MPNode node) {
		MPNodeView view = node.m_shape;
		if (view == null || view.m_node != node) {
			view = new MPNodeView(context, node);
			view.setOnTouchListener(stage.myGestureListener);
		}
		if (view.getParent() != stage) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			stage.addView(view, Math.max(node.m_fWidth, 1), Math.max(node.m_fHeight, 1));
		}
		view.hidden = false;
		view.setVisibility(View.VISIBLE);
		view.calculateTextWidth();
		if (node.m_arrChildren != null) {
			for (MPNode child : node.m_arrChildren) {
				child.m_parentNode = node;
				addShapesOf(stage, child);
			}
		}
	}

	/**
	 * Takes the view's topic and its branch off the map (the root stays). The topic keeps its
	 * parent link, so undo can put it back.
	 */
	public void deleteNodeOf(MPNodeView view) {
		if (view == null || view.m_node == null || stageEbag == null) {
			return;
		}
		MPNode node = view.m_node;
		if (node == stageEbag) {
			return;
		}
		node.deleteNode();
		orphanNodes.remove(node);
		if (isInBranch(stageEbag.m_currNodeBeingDragged, node)) {
			stageEbag.m_currNodeBeingDragged = null;
		}
		if (selectedLinkNode != null && isInBranch(selectedLinkNode, node)) {
			selectedLinkNode = null;
		}
		setLayout(stageEbag);
	}

	/** Shows or hides the branch below the view's topic. */
	public void collapseNodeOf(MPNodeView view) {
		if (view == null || view.m_node == null) {
			return;
		}
		MPNode node = view.m_node;
		if (node.m_arrChildren == null || node.m_arrChildren.isEmpty()) {
			node.m_isCollapsed = false;
		} else {
			node.m_isCollapsed = !node.m_isCollapsed;
		}
		view.invalidate();
		setLayout(stageEbag);
	}

	/**
	 * Handles a dropped topic: dropped onto another topic it becomes that topic's last child;
	 * otherwise it takes its new place among its siblings by where it was dropped (for children
	 * of the root also the side and half). In the free map it stays where it was dropped.
	 */
	public void changeNodePositionOf(MPNode node) {
		if (node == null || stageEbag == null || node == stageEbag) {
			return;
		}
		MPNodeView target = node.m_shape != null ? hitTest(node.m_shape) : null;
		if (target != null && target.m_node != null && target.m_node != node.m_parentNode) {
			MPNode newParent = target.m_node;
			if (node.m_parentNode != null) {
				node.m_parentNode.m_arrChildren.remove(node);
			} else {
				orphanNodes.remove(node);
			}
			node.m_parentNode = newParent;
			if (newParent.m_arrChildren == null) {
				newParent.m_arrChildren = new ArrayList<MPNode>();
			}
			newParent.m_arrChildren.add(node);
			newParent.m_isCollapsed = false;
			setLevels(node, Math.max(newParent.m_iLevelId, 0) + 1);
			if (newParent == stageEbag) {
				setRootSide(node);
			} else {
				setSides(node, newParent.m_isRightnode, newParent.m_isAboveCenter);
			}
			if (stageEbag.m_iMapLayout != MapLayoutType.MPLayout_FreeMap) {
				// a first place beside the new parent; the layout moves it into the stack
				node.m_fX = newParent.m_fX + newParent.m_fWidth + H_GAP;
				node.m_fY = newParent.m_fY + newParent.m_fHeight;
			}
		} else if (node.m_parentNode != null) {
			if (node.m_parentNode == stageEbag) {
				setRootSide(node);
			}
			reorderSiblings(node.m_parentNode);
		}
	}

	/**
	 * As changeNodePositionOf, for book pages whose first and last pages stay in place: the topic
	 * moves among its siblings by where it was dropped, but never before the first or after the
	 * last one.
	 */
	public void changeEbeNodeOrder(MPNode node) {
		if (node == null || node.m_parentNode == null || node.m_parentNode.m_arrChildren == null) {
			return;
		}
		ArrayList<MPNode> siblings = node.m_parentNode.m_arrChildren;
		if (siblings.size() < 3 || siblings.indexOf(node) <= 0 || siblings.indexOf(node) >= siblings.size() - 1) {
			return;
		}
		siblings.remove(node);
		float y = node.m_fY + node.m_fHeight / 2f;
		int index = 0;
		while (index < siblings.size() && siblings.get(index).m_fY + siblings.get(index).m_fHeight / 2f < y) {
			index++;
		}
		index = Math.max(1, Math.min(index, siblings.size() - 1));
		siblings.add(index, node);
	}

	void setLevels(MPNode node, int level) {
		node.m_iLevelId = level;
		if (node.m_arrChildren != null) {
			for (MPNode child : node.m_arrChildren) {
				setLevels(child, level + 1);
			}
		}
	}

	/** side and half of a child of the root, from where it is relative to the root */
	void setRootSide(MPNode node) {
		boolean right;
		if (stageEbag.m_iMapLayout == MapLayoutType.MPLayout_LeftMap) {
			right = false;
		} else if (stageEbag.m_iMapLayout == MapLayoutType.MPLayout_RightMap) {
			right = true;
		} else {
			right = node.m_fX + node.m_fWidth / 2f >= stageEbag.m_fX + stageEbag.m_fWidth / 2f;
		}
		boolean above = node.m_fY + node.m_fHeight / 2f < stageEbag.m_fY + stageEbag.m_fHeight / 2f;
		setSides(node, right, above);
	}

	static void setSides(MPNode node, boolean right, boolean above) {
		node.m_isRightnode = right;
		node.m_isAboveCenter = above;
		if (node.m_arrChildren != null) {
			for (MPNode child : node.m_arrChildren) {
				setSides(child, right, above);
			}
		}
	}

	/**
	 * Orders the parent's children by height on the stage, in the order the layouts stack them:
	 * below a topic from top to bottom; under the root, upper halves are kept bottom to top and
	 * lower halves top to bottom (the layouts reverse the upper lists).
	 */
	void reorderSiblings(MPNode parent) {
		if (parent.m_arrChildren == null || stageEbag.m_iMapLayout == MapLayoutType.MPLayout_FreeMap) {
			return;
		}
		Comparator<MPNode> down = new Comparator<MPNode>() {
			public int compare(MPNode a, MPNode b) {
				return Float.compare(a.m_fY + a.m_fHeight / 2f, b.m_fY + b.m_fHeight / 2f);
			}
		};
		Comparator<MPNode> up = Collections.reverseOrder(down);
		if (parent != stageEbag) {
			Collections.sort(parent.m_arrChildren, down);
			return;
		}
		boolean oneSide = stageEbag.m_iMapLayout == MapLayoutType.MPLayout_LeftMap || stageEbag.m_iMapLayout == MapLayoutType.MPLayout_RightMap;
		ArrayList<MPNode> rightTop = new ArrayList<MPNode>(), rightBottom = new ArrayList<MPNode>();
		ArrayList<MPNode> leftTop = new ArrayList<MPNode>(), leftBottom = new ArrayList<MPNode>();
		for (MPNode child : parent.m_arrChildren) {
			if (oneSide || child.m_isRightnode) {
				(child.m_isAboveCenter ? rightTop : rightBottom).add(child);
			} else {
				(child.m_isAboveCenter ? leftTop : leftBottom).add(child);
			}
		}
		Collections.sort(rightTop, up);
		Collections.sort(rightBottom, down);
		Collections.sort(leftBottom, down);
		Collections.sort(leftTop, up);
		parent.m_arrChildren.clear();
		parent.m_arrChildren.addAll(rightTop);
		parent.m_arrChildren.addAll(rightBottom);
		parent.m_arrChildren.addAll(leftBottom);
		parent.m_arrChildren.addAll(leftTop);
	}

	/*************************************************************************
	 * Style
	 *************************************************************************/

	/**
	 * The typeface for the font family name, in the node's bold/italic style (the default family
	 * when there is no name).
	 */
	public Typeface createTypeface(MPNode node, String fontName) {
		int style = Typeface.NORMAL;
		if (node != null) {
			boolean bold = "1".equals(node.m_iIsBold);
			boolean italic = "1".equals(node.m_iIsItalic);
			style = bold && italic ? Typeface.BOLD_ITALIC : bold ? Typeface.BOLD : italic ? Typeface.ITALIC : Typeface.NORMAL;
		}
		if (fontName == null || fontName.trim().length() == 0) {
			return Typeface.create(Typeface.DEFAULT, style);
		}
		return Typeface.create(fontName.trim(), style);
	}

	/**
	 * Gives the view's topic and its whole branch the colour (as int and as "#rrggbb") and the
	 * gradient type, and redraws them.
	 */
	public void tempUpdateChildrenColor(MPNodeView view, int color, String hexaColor, int gradientType) {
		if (view == null || view.m_node == null) {
			return;
		}
		colorBranch(view.m_node, color, hexaColor, gradientType);
		view.setShapeBackgroundColor(color);
		if (stageEbag != null && stageEbag.linesLayerView != null) {
			stageEbag.linesLayerView.invalidate();
		}
	}

	void colorBranch(MPNode node, int color, String hexaColor, int gradientType) {
		node.m_selectedColor = color;
		node.setBackgroundColor(color);
		node.setHexaColor(hexaColor);
		node.m_iGradientType = gradientType;
		if (node.m_shape != null) {
			node.m_shape.invalidate();
		}
		if (node.m_arrChildren != null) {
			for (MPNode child : node.m_arrChildren) {
				colorBranch(child, color, hexaColor, gradientType);
			}
		}
	}

	/** Gives the children (and their branches) the node's colour and gradient. */
	public void updateChildrenColor(MPNode node, ArrayList<MPNode> children) {
		if (node == null || children == null) {
			return;
		}
		for (MPNode child : children) {
			colorBranch(child, node.getBackgroundColor(), node.getHexaColor(), node.m_iGradientType);
			child.m_selectedColor = node.m_selectedColor;
		}
		if (stageEbag != null && stageEbag.linesLayerView != null) {
			stageEbag.linesLayerView.invalidate();
		}
	}

	/*************************************************************************
	 * Picture
	 *************************************************************************/

	/**
	 * A picture of the map: the area of all topics plus a margin, on the map's fill colour, at
	 * most 1600 px on its longer side. Null when there is nothing to draw.
	 */
	public Bitmap takeScreenshoot() {
		if (stageEbag == null || mindMapStage == null) {
			return null;
		}
		refreshViews();
		RectF bounds = stageEbag.setMapBounds();
		for (MPNode orphan : orphanNodes) {
			bounds.union(orphan.getBounds());
		}
		bounds.inset(-50, -50);
		if (bounds.width() <= 0 || bounds.height() <= 0) {
			return null;
		}
		float scale = Math.min(1f, 1600f / Math.max(bounds.width(), bounds.height()));
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (bounds.width() * scale)),
				Math.max(1, (int) (bounds.height() * scale)), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int fill = Color.WHITE;
		try {
			if (stageEbag.m_strMapLayoutFillColor != null) {
				fill = Color.parseColor(stageEbag.m_strMapLayoutFillColor);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		canvas.drawColor(fill);
		canvas.scale(scale, scale);
		canvas.translate(-bounds.left, -bounds.top);
		if (stageEbag.linesLayerView != null) {
			stageEbag.linesLayerView.draw(canvas);
		}
		drawBranch(canvas, stageEbag);
		for (MPNode orphan : orphanNodes) {
			drawBranch(canvas, orphan);
		}
		return bitmap;
	}

	void drawBranch(Canvas canvas, MPNode node) {
		MPNodeView view = node.m_shape;
		if (view != null && !view.hidden && view.getVisibility() == View.VISIBLE) {
			canvas.save();
			canvas.translate(node.m_fX, node.m_fY);
			view.draw(canvas);
			canvas.restore();
		}
		if (node.m_arrChildren != null && !node.m_isCollapsed) {
			for (MPNode child : node.m_arrChildren) {
				drawBranch(canvas, child);
			}
		}
	}
}
