package com.quanonia.core.resource;

public interface Iustbz {
    /**
     * @param rid resource id
     * @return string for the resource id
     */
    String ustFromRid(int rid);

    String ustFromRidRgust(
            int rid,
            String... rgust
    );
}
