// Stand-in for the messaging client API (an in-process realm), written from the project's callers.
package com.zalvavio.nirvana.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed event selector. Grammar (keywords in any case):
 * <pre>
 * or      := and ( OR and )*
 * and     := primary ( AND primary )*
 * primary := '(' or ')' | '(' ')' | name '=' literal | name IN '(' literal ( ',' literal )* ')'
 * literal := 'quoted string' (two quotes for one) | digits
 * </pre>
 * A string literal matches a String property that is equal; a number matches any numeric property
 * of equal value. An absent property matches nothing. An empty or null selector, and "()",
 * match every event.
 */
final class Selector {
    static final Selector ALL = new Selector("ALL", null);

    /** ALL, OR, AND, or IN (a comparison with = is IN with one value). */
    private final String op;
    private final String key;
    /** The sub-selectors of OR / AND, the literal values of IN. */
    private final List<Object> parts = new ArrayList<>();

    private Selector(String op, String key) {
        this.op = op;
        this.key = key;
    }

    static Selector parse(String text) throws nSelectorParserException {
        if (text == null || text.trim().length() == 0) {
            return ALL;
        }
        Parser parser = new Parser(text);
        Selector selector = parser.or();
        if (parser.pos < parser.tokens.size()) {
            throw parser.error();
        }
        return selector;
    }

    boolean matches(nEventProperties properties) {
        if (op.equals("ALL")) {
            return true;
        }
        if (op.equals("IN")) {
            Object value = properties == null ? null : properties.get(key);
            for (Object literal : parts) {
                if (literal instanceof Long ? value instanceof Number
                        && ((Number) value).longValue() == ((Long) literal).longValue() : literal.equals(value)) {
                    return true;
                }
            }
            return false;
        }
        boolean and = op.equals("AND");
        for (Object part : parts) {
            if (((Selector) part).matches(properties) != and) {
                return !and;
            }
        }
        return and;
    }

    /**
     * Recursive descent over tokens: symbols and names as they are, string literals prefixed
     * with a quote, numbers with '#'.
     */
    private static final class Parser {
        private final String text;
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        Parser(String text) throws nSelectorParserException {
            this.text = text;
            for (int i = 0; i < text.length();) {
                char c = text.charAt(i);
                int j = i + 1;
                if (Character.isWhitespace(c)) {
                    i = j;
                    continue;
                } else if (c == '\'') {
                    StringBuilder literal = new StringBuilder("'");
                    for (; !text.startsWith("'", j) || text.startsWith("''", j); j++) {
                        if (j >= text.length()) {
                            throw new nSelectorParserException("Unterminated string in selector: " + text);
                        }
                        j += text.startsWith("''", j) ? 1 : 0;
                        literal.append(text.charAt(j));
                    }
                    j++;
                    tokens.add(literal.toString());
                } else if (Character.isDigit(c) || Character.isJavaIdentifierStart(c)) {
                    while (j < text.length() && (Character.isDigit(c) ? Character.isDigit(text.charAt(j))
                            : Character.isJavaIdentifierPart(text.charAt(j)))) {
                        j++;
                    }
                    tokens.add((Character.isDigit(c) ? "#" : "") + text.substring(i, j));
                } else if ("=(),".indexOf(c) >= 0) {
                    tokens.add(String.valueOf(c));
                } else {
                    throw new nSelectorParserException("Unexpected '" + c + "' in selector: " + text);
                }
                i = j;
            }
        }

        Selector or() throws nSelectorParserException {
            return list("OR");
        }

        private Selector list(String op) throws nSelectorParserException {
            Selector first = op.equals("OR") ? list("AND") : primary();
            if (!peek(op)) {
                return first;
            }
            Selector selector = new Selector(op, null);
            selector.parts.add(first);
            while (accept(op)) {
                selector.parts.add(op.equals("OR") ? list("AND") : primary());
            }
            return selector;
        }

        private Selector primary() throws nSelectorParserException {
            if (accept("(")) {
                if (accept(")")) {
                    return ALL;
                }
                Selector selector = or();
                expect(")");
                return selector;
            }
            String name = pos < tokens.size() ? tokens.get(pos++) : "";
            if (name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0)) || name.equalsIgnoreCase("AND")
                    || name.equalsIgnoreCase("OR") || name.equalsIgnoreCase("IN")) {
                throw error();
            }
            Selector selector = new Selector("IN", name);
            if (accept("=")) {
                selector.parts.add(literal());
            } else {
                expect("IN");
                expect("(");
                do {
                    selector.parts.add(literal());
                } while (accept(","));
                expect(")");
            }
            return selector;
        }

        private Object literal() throws nSelectorParserException {
            String token = pos < tokens.size() ? tokens.get(pos++) : "";
            if (token.startsWith("'")) {
                return token.substring(1);
            }
            if (token.startsWith("#")) {
                try {
                    return Long.valueOf(token.substring(1));
                } catch (NumberFormatException e) {
                    throw error();
                }
            }
            throw error();
        }

        private boolean peek(String token) {
            return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(token);
        }

        private boolean accept(String token) {
            if (peek(token)) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(String token) throws nSelectorParserException {
            if (!accept(token)) {
                throw error();
            }
        }

        nSelectorParserException error() {
            return new nSelectorParserException("Cannot parse selector: " + text);
        }
    }
}
