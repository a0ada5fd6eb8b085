// Part of the Cloud Firestore stand-in (firebase-firestore, not served): slash-separated paths.
package com.google.firebase.firestore;

final class Paths {
    private Paths() {
    }

    static String normalize(String path) {
        if (path == null) {
            throw new IllegalArgumentException("Path must not be null");
        }
        StringBuilder sb = new StringBuilder();
        // Empty segments from "//" are dropped here, while Firestore rejects such a path.
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.toString();
    }

    static int segments(String path) {
        return path.isEmpty() ? 0 : path.split("/").length;
    }

    static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
