package fenrelia.icongenerator.makers;

/**
 * Base of the icon makers.
 */
public abstract class IconMakerAbs {
}
