/*
 * Immutable line identity made of net, ID, direction, project and branch, which are joined into a
 * colon-separated EFA line ID.
 */
package com.ixvatro.efa.basic;

public class Line {

    private final String net;
    private final String id;
    private final String direction;
    private final String project;
    private final String branch;

    public Line() {
        // Uses empty strings, not null, so the getters of a default line never return null.
        this("", "", "", "", "");
    }

    public Line(String net, String id, String direction, String project, String branch) {
        this.net = net;
        this.id = id;
        this.direction = direction;
        this.project = project;
        this.branch = branch;
    }

    public String getNet() { return net; }
    public String getId() { return id; }
    public String getDirection() { return direction; }
    public String getProject() { return project; }
    public String getBranch() { return branch; }

    /**
     * @return net, ID, direction, project and branch joined by ':'; "::::" for an empty line.
     */
    public String getEfaLineID() {
        // A null part appears as "null"; for example, the parts a, 1, H, p and null give
        // "a:1:H:p:null".
        return net + ":" + id + ":" + direction + ":" + project + ":" + branch;
    }
}
