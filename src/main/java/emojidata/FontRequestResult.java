/*
 * Wraps the loader made for a found provider; the loader is fixed at construction.
 */
package emojidata;

/** A font request to a found provider, with the loader that carries it out. */
public final class FontRequestResult {
    public final EmojiMetadataLoader loader;

    public FontRequestResult(EmojiMetadataLoader loader) {
        this.loader = loader;
    }
}
