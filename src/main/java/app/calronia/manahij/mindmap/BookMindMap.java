/*
 * Builds mind-map trees from a book's pages, or from one page's enrichment pages, for display on a
 * MindMapStage. Each parse method makes a root MPEbag with a circular layout at level 0. It then
 * attaches one MPNode per page through parseBookPages or parsePages, which recurse into child
 * pages depth-first. It finishes by calling setNodePositions to spread the root's direct children
 * around the centre. The fields isLink and linkData are set only by the two book parse methods and
 * read during recursion, so parsePageMindMap reuses whatever the last book parse left in them.
 */
package app.calronia.manahij.mindmap;

import android.content.Context;

import app.calronia.manahij.R;
import app.calronia.manahij.mindmap.enums.MapLayoutType;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.views.MindMapStage;
import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;
import java.util.HashMap;

import page.BookDataModel;
import page.CreationsType;
import page.Link;
import page.LinkData;
import page.NPage;

public class BookMindMap {
    MindMapStage mindMapStage;
    /**
     * Read only in parseBookPages, to decide whether a PDF book's pages also expand their
     * enrichment pages.
     */
    DocumentBook currentBook;
    /**
     * Shared with the recursive parse methods; when true, each new node is checked against
     * linkData by markAsLinkPage.
     */
    boolean isLink;
    Context context;
    LinkData linkData;

    public  BookMindMap(MindMapStage ms, DocumentBook book, Context context1)
    {
        mindMapStage = ms;
        currentBook = book;
        context = context1;
    }


    /**
     * Takes children from the front of the list into four groups of r = n/4 (at least 1):
     * above-right, below-right, below-left, and above-left, with the last group taking the rest.
     * Only the first two groups count toward m_iNumberOfRightNodes. Example: n = 10 gives r = 2,
     * so the groups hold 2, 2, 2 and 4 nodes and there are 4 right nodes. With n = 3, the groups
     * hold 1, 1, 1 and 0. Nodes deeper than the root's direct children are not touched.
     */
    public void setNodePositions(MPEbag ebag)
    {


        int numberOfChildren = ebag.m_arrChildren.size ();
        ebag.m_iNumberOfRightNodes = 0;
        if ( numberOfChildren > 0 ) {
            // Integer division: any count from 1 to 7 gives r = 1, and 8 gives r = 2.
            int    r = ( numberOfChildren / 4 );
            if ( r <= 0 ) {
                r = 1;
            }

            ArrayList<MPNode> qfirst = new ArrayList<>();
            ArrayList<MPNode>  qSecond = new ArrayList<>();
            ArrayList<MPNode> qThird = new ArrayList<>();
            ArrayList<MPNode> qFourth= new ArrayList<>();
            //First Quarter
            for ( int c = 0; c < r; c++ ) {
                // No emptiness check is needed here, because r never exceeds the child count when
                // that count is at least 1.
                MPNode c1 = ebag.m_arrChildren.get ( 0 );
                c1.m_isAboveCenter = true;
                c1.m_isRightnode = true;
                ebag.m_iNumberOfRightNodes ++;
                ebag.m_arrChildren.remove ( 0 );
                qfirst.add ( c1 );
                numberOfChildren--;
            }

            //Second Quarter
            for ( int c = 0; c < r; c++ ) {
                // The guard stops an index error when fewer than 2r children remain, such as n = 1
                // with r = 1.
                if ( numberOfChildren > 0 ) {
                    MPNode c1 = ebag.m_arrChildren.get ( 0 );
                    c1.m_isAboveCenter = false;
                    c1.m_isRightnode = true;
                    ebag.m_iNumberOfRightNodes ++;
                    ebag.m_arrChildren.remove ( 0 );
                    qSecond.add ( c1 );
                    numberOfChildren--;
                }
            }

            //Third Quarter
            for ( int c = 0; c < r; c++ ) {
                if ( numberOfChildren > 0 ) {
                    MPNode c1 = ebag.m_arrChildren.get ( 0 );
                    c1.m_isAboveCenter = false;
                    c1.m_isRightnode = false;
                    ebag.m_arrChildren.remove ( 0 );
                    qThird.add ( c1 );
                    numberOfChildren--;
                }
            }

            //Fourth Quarter
            for ( int c = 0; c < numberOfChildren; c++ ) {
                MPNode c1 = ebag.m_arrChildren.get ( 0 );
                c1.m_isAboveCenter = true;
                c1.m_isRightnode = false;
                ebag.m_arrChildren.remove ( 0 );
                qFourth.add ( c1 );
            }


            //Models reset and reload in display order
            ebag.m_arrChildren.clear ();

            //adding above center right nodes
            for ( int c = qfirst.size () - 1; c >= 0; c-- ) {
                MPNode c1 =  qfirst.get ( c );
                ebag.m_arrChildren.add ( c1 );
            }

            //adding below center right nodes
            for ( int c = 0; c <  qSecond.size(); c++ ) {
                MPNode c1 =  qSecond.get ( c );
                ebag.m_arrChildren.add ( c1 );
            }

            //adding below center left nodes
            for ( int c = qThird.size() - 1; c >= 0; c-- ) {
                MPNode c1 =  qThird.get ( c );
                ebag.m_arrChildren.add ( c1 );
            }

            //adding above center left nodes
            for ( int c = 0; c < qFourth.size(); c++ ) {
                MPNode c1 =  qFourth.get ( c );
                ebag.m_arrChildren.add ( c1 );
            }

        }
    }

    /**
     * The page's title is defaulted to the localized page label plus its page number before the
     * null check, so the label is written back into the caller's page object.
     */
    public MPEbag parsePageMindMap(NPage currentPage) {

        if (currentPage != null && (currentPage.getTitle() == null || currentPage.getTitle().length() == 0))
            currentPage.setTitle(context.getResources().getString(R.string.page)+" "+currentPage.getPageNumber());

        MPEbag ebag = new MPEbag();

        // A null page gives a bare MPEbag with no reset, no layout and no children, so callers
        // must allow for a null child list.
        if(currentPage==null)
            return ebag;

        ebag.reset ();
        ebag.m_iMapLayout = MapLayoutType.MPLayout_CircularMap;
        ebag.m_arrChildren = new ArrayList<>();

        ebag.m_strNode_text = currentPage.getTitle();
        ebag.setEnrichmentPage(currentPage);

        ebag.m_iLevelId = 0;

        // Each enrichment page becomes a level-1 node; parsePages then follows only each page's
        // getChildren.
        if (currentPage.getEnrichmentPages() != null) {
            for (NPage childrenPages : currentPage.getEnrichmentPages()) {
                if (childrenPages != null) {
                    parsePages(childrenPages, ebag);
                }
            }
        }

        setNodePositions(ebag);

        return ebag;
    }


    /**
     * Stores the link arguments in fields first, because the recursive parse methods read them
     * from there.
     */
    public MPEbag parseMindmapCurrentBook(BookDataModel book, boolean isFromCalronia, LinkData linkXmldata, boolean isLinkData) {
        linkData = linkXmldata;
        isLink = isLinkData;
        MPEbag ebag = new MPEbag();
        ebag.reset();

        ebag.m_iMapLayout = MapLayoutType.MPLayout_CircularMap;

        ebag.m_strNode_text = book.getBookname();
        ebag.m_arrChildren = new ArrayList<>();

        ebag.m_iLevelId = 0;

        // The root holds a page made here, not taken from the book; page -1 sets it apart from
        // real pages.
        NPage enrichmentPage = new NPage();
        enrichmentPage.setTitle(book.getBookname());
        ebag.setEnrichmentPage(enrichmentPage);

        enrichmentPage.setPage(-1);

        HashMap<String, NPage> bookPageHashMap = book.getPagesMap();

        for (int i = 0; i < book.getPagesArray().size(); i++) {
            // Page numbers from the array are turned into strings to use as keys in the pages map.
            String pageNumberStr = String.valueOf(book.getPagesArray().get(i));
            NPage enrichmentPages = bookPageHashMap.get(pageNumberStr);

            // A page qualifies if it has an enrichment list and some content (enrichments, a
            // drawing or bookmark flag of 1, notes or annotations). Every page qualifies for NELE
            // or OELE books when isFromCalronia is set.
            if (enrichmentPages != null && ((enrichmentPages.getEnrichmentPages() != null) &&
                    (enrichmentPages.getEnrichmentPages().size() > 0 || (enrichmentPages.getDrawing() != null && enrichmentPages.getDrawing() == 1) || (enrichmentPages.getNotes() != null && enrichmentPages.getNotes().size() > 0)
                            || (enrichmentPages.getannotationsData() != null && enrichmentPages.getannotationsData().size() > 0) || (enrichmentPages.getBookmarks() != null && enrichmentPages.getBookmarks() == 1))
                    || ((book.getBookType() == CreationsType.NELE || book.getBookType() == CreationsType.OELE) && isFromCalronia))) {

                // When the title is empty, the page field is set to 1 and the title stays empty.
                if (enrichmentPages.getTitle() == null || enrichmentPages.getTitle().length() == 0)
                    enrichmentPages.setPage(new Integer(1));
                // Writes the number into the shared page object, so it changes the book's own page
                // model.
                enrichmentPages.setPageNumber(pageNumberStr);
                parseBookPages(enrichmentPages, ebag);
            }
        }
        setNodePositions(ebag);

        return ebag;
    }

    public MPEbag parseMindmapEBECurrentBook(BookDataModel book,LinkData linkXmldata,boolean isLinkData) {
        linkData = linkXmldata;
        isLink = isLinkData;
        MPEbag ebag = new MPEbag();
        ebag.reset();

        ebag.m_iMapLayout = MapLayoutType.MPLayout_CircularMap;

        ebag.m_strNode_text = book.getBookname();
        ebag.m_arrChildren = new ArrayList<>();

        ebag.m_iLevelId = 0;

        NPage enrichmentPage = new NPage();
        enrichmentPage.setTitle(book.getBookname());
        ebag.setEnrichmentPage(enrichmentPage);

        HashMap<String, NPage> bookPageHashMap = book.getPagesMap();

        // The bound size() - 1 leaves out the last array entry, and index 0 and the index equal to
        // the map size are skipped too. Example: 6 array entries and a map size of 3 give i = 1,
        // 2, 4.
        for (int i = 0; i < book.getPagesArray().size() - 1; i++) {

            if ((i == 0) || (i == bookPageHashMap.size())) {
                continue;
            }
            NPage enrichmentPages = book.getPagesMap().get(book.getPagesArray().get(i));

            if (enrichmentPages != null) {
                if (enrichmentPages.getTitle() == null || enrichmentPages.getTitle().length() == 0)
                    enrichmentPages.setTitle(context.getResources().getString(R.string.page) + " " + i);

                enrichmentPages.setPage(new Integer(1));
                enrichmentPages.setPageNumber(""+i);
                parseBookPages(enrichmentPages, ebag);

            }
        }
        setNodePositions(ebag);

        return ebag;

    }


    /**
     * Appends a node one level below the parent, creating the parent's child list if needed, then
     * recurses so that each descendant page keeps its order under the new node.
     */
    public void parsePages(NPage pages, MPNode parentNode) {
        MPNode node = new MPNode();
        node.setEnrichmentPage(pages);
        node.m_parentNode = parentNode;
        node.m_iLevelId = parentNode.m_iLevelId + 1;
        if (parentNode.m_arrChildren == null)
            parentNode.m_arrChildren = new ArrayList<>();
        parentNode.m_arrChildren.add(node);

        if (isLink)
            markAsLinkPage(pages, node);

        if (pages.getChildren() != null && pages.getChildren().size() > 0) {
            for (NPage childPages : pages.getChildren()) {
                parsePages(childPages, node);
            }
        }
    }

    /**
     * Only the first link is compared, with a case-insensitive match on the page id, so at most
     * the nodes for that one page id are flagged.
     */
    public void markAsLinkPage(NPage pages, MPNode node) {
        if (isLink && linkData != null && linkData.getLink() != null && linkData.getLink().size() > 0 && pages != null) {
            if (pages.getId().equalsIgnoreCase(linkData.getLink().get(0).getLink_pageId())) {
                node.isLink = true;
            }
        }
    }

    /**
     * Like parsePages, but this is the entry point for top-level book pages. For a PDF book with a
     * category set, the page's enrichment pages are added as children before its regular children.
     */
    public void parseBookPages(NPage pages, MPNode parentNode){
        MPNode node = new MPNode();
        node.setEnrichmentPage(pages);
        node.m_parentNode = parentNode;
        node.m_iLevelId = parentNode.m_iLevelId + 1;

        if(parentNode.m_arrChildren == null)
            parentNode.m_arrChildren = new ArrayList<>();
        parentNode.m_arrChildren.add(node);

        if (isLink)
            markAsLinkPage(pages, node);

        //for mindmap of pdf book
        if (currentBook != null && currentBook.getBookCategory() != null && currentBook.getBookType() == CreationsType.PDF)
            if (pages.getEnrichmentPages() != null && pages.getEnrichmentPages().size() > 0) {
                for (NPage pages1 : pages.getEnrichmentPages()) {
                    parsePages(pages1, node);
                }
            }

        if (pages.getChildren() != null && pages.getChildren().size() > 0) {
            for (NPage pages1 : pages.getChildren()) {
                parsePages(pages1, node);
            }
        }
    }
}
