/*
 * Serializable value holder for one learning path: setters store values unchecked, getters return
 * them unchanged, and every String field stays null until set except thumbNail.
 */
package app.calronia.manahij.learningpath;

import java.io.Serializable;

/**
 * A learning path the user can see: its id and name, who made it and when (createdAt, a
 * timestamp), its description, milestones and thumbnail.
 */
public class LearningPathObject implements Serializable {
    /**
     * Stored as a plain string; this class neither parses nor validates the timestamp, so callers
     * must agree on its format.
     */
    private String createdAt;
    private String learningPathId;
    private String learningPathName;
    private String owner;
    private String ownerName;
    /**
     * Free-form text; nothing here limits which values type may hold.
     */
    private String type;
    private String userId;
    private String userName;
    private String description;
    private String milestone;
    /**
     * Defaults to an empty string, so getThumbNail returns non-null for an object whose thumbnail
     * was never set.
     */
    private String thumbNail = "";

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLearningPathId() {
        return learningPathId;
    }

    public void setLearningPathId(String learningPathId) {
        this.learningPathId = learningPathId;
    }

    public String getLearningPathName() {
        return learningPathName;
    }

    public void setLearningPathName(String learningPathName) {
        this.learningPathName = learningPathName;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMilestone() {
        return milestone;
    }

    public void setMilestone(String milestone) {
        this.milestone = milestone;
    }

    public String getThumbNail() {
        return thumbNail;
    }

    /**
     * No null check: passing null here replaces the empty-string default, and later getThumbNail
     * calls return null.
     */
    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }
}
