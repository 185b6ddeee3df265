/*
 * Text block helper: trimIndent drops a blank first and last line and removes the indent that all
 * non-blank lines share, so an indented script literal reads as if written at column 0.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class Templates {
    private Templates() {
    }

    public static String trimIndent(String text) {
        List<String> lines = text.lines().collect(Collectors.toList());
        if (text.endsWith("\n") || text.endsWith("\r")) {
            lines.add("");
        }
        int indent = Integer.MAX_VALUE;
        for (String line : lines) {
            if (!line.isBlank()) {
                int width = 0;
                while (width < line.length() && Character.isWhitespace(line.charAt(width))) width++;
                indent = Math.min(indent, width);
            }
        }
        if (indent == Integer.MAX_VALUE) indent = 0;
        ArrayList<String> kept = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if ((i == 0 || i == lines.size() - 1) && line.isBlank()) continue;
            kept.add(line.length() > indent ? line.substring(indent) : line.isBlank() ? "" : line);
        }
        return String.join("\n", kept);
    }
}
