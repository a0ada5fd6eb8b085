package app.calronia.manahij.elesson;

import java.util.ArrayList;

/**
 * One entry of an e-lesson's table of contents: its title (name), the address of its media
 * (link), its depth (level, 0 for the root), its media type, its page number and its child
 * entries.
 */
public class RAdataobject {
    private final String name;
    private final String link;
    private final int level;
    private String type;
    private Integer indexNo;
    private final ArrayList<RAdataobject> childobjlist = new ArrayList<>();

    public RAdataobject(String name, String link, int level) {
        this.name = name;
        this.link = link;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIndexNo(Integer indexNo) {
        this.indexNo = indexNo;
    }

    public ArrayList<RAdataobject> getChildobjlist() {
        return childobjlist;
    }
}
