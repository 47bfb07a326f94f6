package placement;

/**
 * The screen an ad is shown on. Each placement has its own banner and interstitial unit id.
 */
public enum AdPlacement {
    PAINT,
    LEARN,
    TRACING,
    PRONOUNCE,
    CHOOSE,
    CATEGORIES,
    LETTERS,
    SIMILARITIES,
    MATCH,
    WELCOME
}
