/*
 * The emoji config of a font provider request: loader loads the metadata from the provider's
 * emoji font.
 */
package app.core;

public final class FontConfig {
    public final MetadataLoader loader;

    public FontConfig(MetadataLoader loader) {
        this.loader = loader;
    }
}
