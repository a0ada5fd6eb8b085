/*
 * Groups the entries of many separate side menus, each kept as its own list of LeftSideMenu items
 * that callers read and replace through getter and setter pairs. Every list field starts null and
 * is only filled by its setter. Getters hand back the stored list itself, so a caller that adds to
 * or removes from a returned list changes what this object holds. Each LeftSideMenu entry carries
 * five text values: id, title, icon, onclick and color.
 */
package app.calronia.manahij.book.models;

import java.util.ArrayList;

public class LeftSideMenuObject {
    /**
     * Each list below is an independent menu group. Nothing in this class links one group to
     * another or checks for duplicate ids across them, so one entry object may sit in several
     * lists at once.
     */
    private ArrayList<LeftSideMenu> ar_menu;
    private ArrayList<LeftSideMenu> pagemenu;
    /**
     * bookViewEdit is read and written by two accessor pairs, getBookEditView/setBookEditView and
     * getBookViewEdit/setBookViewEdit, so a value set through either name is returned by both
     * getters.
     */
    private ArrayList<LeftSideMenu> bookViewEdit;
    private ArrayList<LeftSideMenu> shapesmenu;
    private ArrayList<LeftSideMenu> mediamenu;
    private ArrayList<LeftSideMenu> audiomenu;
    private ArrayList<LeftSideMenu> videomenu;
    private ArrayList<LeftSideMenu> webmenu;
    private ArrayList<LeftSideMenu> imagemenu;
    private ArrayList<LeftSideMenu> editbutton;
    private ArrayList<LeftSideMenu> mindmapeditbutton;
    private ArrayList<LeftSideMenu> mainmenu;
    private ArrayList<LeftSideMenu> textmenu;
    private ArrayList<LeftSideMenu> clearmenu;
    private ArrayList<LeftSideMenu> questionmenu;
    private ArrayList<LeftSideMenu> mindmapmenu;
    private ArrayList<LeftSideMenu> backgroundmenu;
    private ArrayList<LeftSideMenu> textimagemenu;
    /**
     * textimagemenuchild, textimageinlinemenu and the numbered lists background1menu,
     * question1menu and question2menu are fields of their own, distinct from textimagemenu,
     * questionmenu and backgroundmenu; setting one leaves its similarly named neighbour unchanged.
     */
    private ArrayList<LeftSideMenu>textimagemenuchild;
    private ArrayList<LeftSideMenu>background1menu;
    private ArrayList<LeftSideMenu>question2menu;
    private ArrayList<LeftSideMenu>question1menu;
    private ArrayList<LeftSideMenu>textimageinlinemenu;


    /**
     * Returns the stored list reference, or null until setAr_menu has been called.
     */
    public ArrayList<LeftSideMenu> getAr_menu() {
        return ar_menu;
    }

    /**
     * Stores the caller's list reference directly, so a later change the caller makes to that list
     * shows through getAr_menu, and passing null clears the group.
     */
    public void setAr_menu(ArrayList<LeftSideMenu> ar_menu) {
        this.ar_menu = ar_menu;
    }

    public ArrayList<LeftSideMenu> getMindmapmenu() {
        return mindmapmenu;
    }

    public void setMindmapmenu(ArrayList<LeftSideMenu> mindmapmenu) {
        this.mindmapmenu = mindmapmenu;
    }

    public ArrayList<LeftSideMenu> getBackground1menu() {
        return background1menu;
    }

    public void setBackground1menu(ArrayList<LeftSideMenu> background1menu) {
        this.background1menu = background1menu;
    }

    public ArrayList<LeftSideMenu> getQuestion2menu() {
        return question2menu;
    }

    public void setQuestion2menu(ArrayList<LeftSideMenu> question2menu) {
        this.question2menu = question2menu;
    }

    public ArrayList<LeftSideMenu> getQuestion1menu() {
        return question1menu;
    }

    public void setQuestion1menu(ArrayList<LeftSideMenu> question1menu) {
        this.question1menu = question1menu;
    }

    public ArrayList<LeftSideMenu> getTextimageinlinemenu() {
        return textimageinlinemenu;
    }

    public void setTextimageinlinemenu(ArrayList<LeftSideMenu> textimageinlinemenu) {
        this.textimageinlinemenu = textimageinlinemenu;
    }

    public ArrayList<LeftSideMenu> getTextimagemenuchild() {
        return textimagemenuchild;
    }

    public void setTextimagemenuchild(ArrayList<LeftSideMenu> textimagemenuchild) {
        this.textimagemenuchild = textimagemenuchild;
    }

    public ArrayList<LeftSideMenu> getTextimagemenu() {
        return textimagemenu;
    }

    public void setTextimagemenu(ArrayList<LeftSideMenu> textimagemenu) {
        this.textimagemenu = textimagemenu;
    }

    public ArrayList<LeftSideMenu> getBackgroundmenu() {
        return backgroundmenu;
    }

    public void setBackgroundmenu(ArrayList<LeftSideMenu> backgroundmenu) {
        this.backgroundmenu = backgroundmenu;
    }

    public ArrayList<LeftSideMenu> getQuestionmenu() {
        return questionmenu;
    }

    public void setQuestionmenu(ArrayList<LeftSideMenu> questionmenu) {
        this.questionmenu = questionmenu;
    }

    /**
     * Reads the same field as getBookViewEdit below, so the two names are interchangeable.
     */
    public ArrayList<LeftSideMenu> getBookEditView() {
        return bookViewEdit;
    }

    /**
     * Writes the same field as setBookViewEdit, so whichever of the two is called last decides the
     * value.
     */
    public void setBookEditView(ArrayList<LeftSideMenu> bookViewEdit){this.bookViewEdit = bookViewEdit;}

    public void setWebmenu(ArrayList<LeftSideMenu> webmenu) {
        this.webmenu = webmenu;
    }

    public ArrayList<LeftSideMenu> getAudiomenu() {
        return audiomenu;
    }

    public void setAudiomenu(ArrayList<LeftSideMenu> audiomenu) {
        this.audiomenu = audiomenu;
    }

    public ArrayList<LeftSideMenu> getWebmenu() {
        return webmenu;
    }

    public ArrayList<LeftSideMenu> getPagemenu() {
        return pagemenu;
    }

    public void setPagemenu(ArrayList<LeftSideMenu> pagemenu) {
        this.pagemenu = pagemenu;
    }

    /**
     * Returns the same list as getBookEditView.
     */
    public ArrayList<LeftSideMenu> getBookViewEdit() {
        return bookViewEdit;
    }

    public void setBookViewEdit(ArrayList<LeftSideMenu> bookViewEdit) {
        this.bookViewEdit = bookViewEdit;
    }

    public ArrayList<LeftSideMenu> getMindmapeditbutton() {
        return mindmapeditbutton;
    }

    public void setMindmapeditbutton(ArrayList<LeftSideMenu> mindmapeditbutton) {
        this.mindmapeditbutton = mindmapeditbutton;
    }

    public ArrayList<LeftSideMenu> getVideomenu() {
        return videomenu;
    }

    public void setVideomenu(ArrayList<LeftSideMenu> videomenu) {
        this.videomenu = videomenu;
    }

    public ArrayList<LeftSideMenu> getImagemenu() {
        return imagemenu;
    }

    public void setImagemenu(ArrayList<LeftSideMenu> imagemenu) {
        this.imagemenu = imagemenu;
    }

    public ArrayList<LeftSideMenu> getShapesmenu() {
        return shapesmenu;
    }

    public void setShapesmenu(ArrayList<LeftSideMenu> shapesmenu) {
        this.shapesmenu = shapesmenu;
    }

    public ArrayList<LeftSideMenu> getEditbutton() {
        return editbutton;
    }

    public void setEditbutton(ArrayList<LeftSideMenu> editbutton) {
        this.editbutton = editbutton;
    }

    public ArrayList<LeftSideMenu> getMediamenu() {
        return mediamenu;
    }

    public void setMediamenu(ArrayList<LeftSideMenu> mediamenu) {
        this.mediamenu = mediamenu;
    }

    public ArrayList<LeftSideMenu> getMainmenu() {
        return mainmenu;
    }

    public void setMainmenu(ArrayList<LeftSideMenu> mainmenu) {
        this.mainmenu = mainmenu;
    }

    public ArrayList<LeftSideMenu> getTextmenu() {
        return textmenu;
    }

    public void setTextmenu(ArrayList<LeftSideMenu> textmenu) {
        this.textmenu = textmenu;
    }

    public ArrayList<LeftSideMenu> getClearmenu() {
        return clearmenu;
    }

    public void setClearmenu(ArrayList<LeftSideMenu> clearmenu) {
        this.clearmenu = clearmenu;
    }


    /**
     * LeftSideMenu is a non-static inner class, so constructing one needs an enclosing
     * LeftSideMenuObject instance, written as outer.new LeftSideMenu(). Each entry keeps a hidden
     * reference to that instance.
     */
    public class LeftSideMenu
    {
        /**
         * All five values are plain strings with no parsing or validation here. Each stays null
         * until its setter runs, and callers must agree among themselves on the format of icon,
         * onclick and color.
         */
        private String id;
        private String title;
        private String icon;
        private String onclick;
        private String color;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getOnclick() {
            return onclick;
        }

        public void setOnclick(String onclick) {
            this.onclick = onclick;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }


}
