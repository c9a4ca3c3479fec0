package com.zensatro.notesmobile.util;

import android.database.DatabaseUtils;

import java.util.List;

/**
 * Builds SQL membership clauses such as "_id_page IN (1,2)" from a list of ids or language names.
 * Strings are quoted and escaped; an empty list gives "IN ()", which matches no row.
 */
public final class InClauseBuilder {

    private InClauseBuilder() {
    }

    public static String build(String column, List values) {
        return buildIn(column, values);
    }

    public static String buildIn(String column, List values) {
        return clause(column, " IN (", values);
    }

    public static String buildNotIn(String column, List values) {
        return clause(column, " NOT IN (", values);
    }

    private static String clause(String column, String operator, List values) {
        if (values == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(column).append(operator);
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            if (i > 0) {
                builder.append(',');
            }
            builder.append(value instanceof Number ? value.toString() : DatabaseUtils.sqlEscapeString(String.valueOf(value)));
        }
        return builder.append(')').toString();
    }
}
