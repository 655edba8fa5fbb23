/*
 * Holds the SpriteFrame parts a SpritePose draws; the name argument is not kept.
 */
package unnamed;

public final class SpriteDef {
    public SpriteFrame[] parts;

    public SpriteDef(String name, SpriteFrame[] parts) {
        this.parts = parts;
    }
}
