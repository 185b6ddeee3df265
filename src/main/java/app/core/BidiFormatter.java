/*
 * Estimates the base direction of a string for bidirectional text: getEntryDirection looks at how
 * it starts and getExitDirection at how it ends. Both read Character directionality classes and
 * count nesting of explicit embeddings and overrides, where a pop lowers the count when scanning
 * forward and raises it when scanning backward. Two shared formatters, one per context direction,
 * and the LRM and RLM mark strings are built once in the static initialiser.
 */
package app.core;

public final class BidiFormatter {

    public static final BidiFormatter LTR_INSTANCE;
    public static final String LRM_STRING;

    public static final BidiFormatter RTL_INSTANCE;
    public static final String RLM_STRING;

    public final boolean isRtlContext;

    static {
        DirectionHeuristic heuristic = BidiConstants.STATIC_HEURISTIC;
        LTR_INSTANCE = new BidiFormatter(false);
        RTL_INSTANCE = new BidiFormatter(true);
        LRM_STRING = Character.toString('\u200e');
        RLM_STRING = Character.toString('\u200f');
    }

    public BidiFormatter(boolean isRtlContext) {
        DirectionHeuristic heuristic = BidiConstants.INSTANCE_HEURISTIC;
        this.isRtlContext = isRtlContext;
    }

    /**
     * Scans forward for the first strong character outside any embedding;
     * returns -1 for left-to-right, 1 for right-to-left and 0 if unknown.
     */
    public static int getEntryDirection(String text) {
        BidiCharScanner scanner = new BidiCharScanner(text);
        scanner.index = 0;
        int firstStrongLevel = 0;
        int embeddingDirection = 0;
        int embeddingLevel = 0;
        while (true) {
            int index = scanner.index;
            // The scan stops at end of text or as soon as firstStrongLevel turns non-zero, which
            // happens once a non-formatting character is met inside an embedding.
            if (index >= scanner.length || firstStrongLevel != 0) {
                break;
            }
            String st = scanner.text;
            char current = st.charAt(index);
            scanner.currentChar = current;
            byte dir;
            // A supplementary character is decoded as one code point, so the index skips both
            // surrogates. Other chars below U+0700 use the precomputed table, and the rest ask
            // Character.
            if (Character.isHighSurrogate(current)) {
                int codePoint = Character.codePointAt(st, scanner.index);
                scanner.index = Character.charCount(codePoint) + scanner.index;
                dir = Character.getDirectionality(codePoint);
            } else {
                scanner.index = scanner.index + 1;
                if (current < '\u0700') {
                    dir = BidiCharScanner.DIRECTIONALITY_CACHE[current];
                } else {
                    dir = Character.getDirectionality(current);
                }
            }
            // Class 0 is Character's left-to-right class and 1 and 2 are its right-to-left
            // classes. A strong character at the outer level decides the answer at once.
            if (dir != 0) {
                if (dir != 1 && dir != 2) {
                    // boundary neutral characters are skipped
                    if (dir == 9) {
                        continue;
                    }
                    switch (dir) {
                        case 14:
                        case 15:
                            // left-to-right embedding or override
                            embeddingLevel++;
                            embeddingDirection = -1;
                            continue;
                        case 16:
                        case 17:
                            // right-to-left embedding or override
                            embeddingLevel++;
                            embeddingDirection = 1;
                            continue;
                        case 18:
                            // pop directional formatting
                            embeddingLevel--;
                            embeddingDirection = 0;
                            continue;
                        default:
                            break;
                    }
                } else if (embeddingLevel == 0) {
                    return 1;
                }
            } else if (embeddingLevel == 0) {
                return -1;
            }
            // Any other character, or a strong one inside an embedding, records the current level.
            // At level 0 this is still 0, so the scan goes on.
            firstStrongLevel = embeddingLevel;
        }
        if (firstStrongLevel != 0) {
            // A non-zero embeddingDirection is the direction of the last embedding or override
            // opened and not since popped. For RLE followed by 'a' the result is 1, though 'a'
            // itself is left-to-right.
            if (embeddingDirection != 0) {
                return embeddingDirection;
            }
            // walk back to find the embedding that contains the first strong character
            while (scanner.index > 0) {
                switch (scanner.previousDirectionality()) {
                    case 14:
                    case 15:
                        if (firstStrongLevel == embeddingLevel) {
                            return -1;
                        }
                        break;
                    case 16:
                    case 17:
                        if (firstStrongLevel == embeddingLevel) {
                            return 1;
                        }
                        break;
                    case 18:
                        embeddingLevel++;
                        continue;
                    default:
                        continue;
                }
                embeddingLevel--;
            }
        }
        return 0;
    }

    /**
     * Scans backward for the last strong character at the outer level;
     * returns -1 for left-to-right, 1 for right-to-left and 0 if unknown.
     */
    public static int getExitDirection(String text) {
        // The scan starts past the last character. lastNonEmptyLevel holds the level of the
        // rightmost character that is neither formatting nor boundary neutral, and it is set
        // through continue outer only while it is still 0.
        BidiCharScanner scanner = new BidiCharScanner(text);
        scanner.index = scanner.length;
        int embeddingLevel = 0;
        outer:
        while (true) {
            int lastNonEmptyLevel = embeddingLevel;
            while (scanner.index > 0) {
                byte dir = scanner.previousDirectionality();
                if (dir != 0) {
                    if (dir != 1 && dir != 2) {
                        if (dir != 9) {
                            switch (dir) {
                                case 14:
                                case 15:
                                    if (lastNonEmptyLevel != embeddingLevel) {
                                        break;
                                    }
                                    return -1;
                                case 16:
                                case 17:
                                    if (lastNonEmptyLevel == embeddingLevel) {
                                        return 1;
                                    }
                                    break;
                                // Read backward, a pop opens an embedding, so the level rises.
                                case 18:
                                    embeddingLevel++;
                                    continue;
                                default:
                                    if (lastNonEmptyLevel == 0) {
                                        continue outer;
                                    }
                                    continue;
                            }
                            embeddingLevel--;
                        }
                        continue;
                    }
                    if (embeddingLevel != 0) {
                        if (lastNonEmptyLevel == 0) {
                            continue outer;
                        }
                        continue;
                    }
                    return 1;
                }
                // A left-to-right character decides only at the outer level. For 'a RLE b PDF',
                // PDF raises the level to 1, b sets lastNonEmptyLevel to 1, and RLE at that level
                // returns 1 before 'a' is reached.
                if (embeddingLevel == 0) {
                    return -1;
                }
                if (lastNonEmptyLevel == 0) {
                    continue outer;
                }
            }
            return 0;
        }
    }
}
