/*
 * Single-method callback that receives data as one string.
 */
package app.calronia.manahij.learningpath;

public interface GetLearningPathDataCallback {
    void learningPathData(String data);
}
