// Plain stand-in for WiEngine (com.wiyun.engine): a scene, the root the Director runs.
package com.wiyun.engine.nodes;

public class Scene extends Layer {
    public static Scene make() {
        return new Scene();
    }
}
