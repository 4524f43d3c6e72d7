/*
 * Mutable holder for two sprites; both fields start null.
 */
package unnamed;

import com.wiyun.engine.nodes.Sprite;

public final class SpritePair {
	public Sprite first;
	public Sprite second;
}
