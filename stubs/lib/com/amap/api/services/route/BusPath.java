// Stand-in for the AMap search SDK's BusPath: one bus route as its steps, with total distance (m) and duration (s).
package com.amap.api.services.route;

import java.util.List;

public class BusPath {
    private final float distance;
    private final long duration;
    private final List<BusStep> steps;

    BusPath(float distance, long duration, List<BusStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
