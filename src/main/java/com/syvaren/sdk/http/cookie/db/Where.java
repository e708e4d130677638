/*
 * Builds SQL WHERE clause text by appending to one StringBuilder through chained ConditionBuilder
 * calls, then wraps the result in a Where. For example, andCondition("name", EQUAL,
 * "O'Hara").orIsNull("age") yields "name" = 'O''Hara' OR "age" IS NULL, with the column names in
 * double quotes. The connectors are added only when text already exists, so the first condition
 * needs no special case. A finished Where can be nested into another builder through orWhere or
 * andWhere.
 */
package com.syvaren.sdk.http.cookie.db;

import java.util.Iterator;
import java.util.List;

public class Where {
    public StringBuilder builder;

    public static ConditionBuilder newBuilder(){
        return new ConditionBuilder();
    }


    /**
     * Shares the builder's StringBuilder rather than copying it, so any later append on the same
     * ConditionBuilder also changes this Where's text.
     */
    public Where(ConditionBuilder builder) {
        this.builder = ConditionBuilder.getBuilder(builder);
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * 条件处理
     */
    public static class ConditionBuilder {
        public StringBuilder builder = new StringBuilder();

        public static StringBuilder getBuilder(ConditionBuilder holder) {
            return holder.builder;
        }

        /**
         * Adds nothing on an empty builder, so a leading OR cannot appear. Callers still must add
         * a condition afterwards, or the text ends with a dangling OR.
         */
        public ConditionBuilder appendOr () {
            if (builder.length() > 0) {
                builder.append(" OR ");
            }
            return this;
        }

        public ConditionBuilder and() {
            if (builder.length() > 0) {
                builder.append(" AND ");
            }
            return this;
        }

        public ConditionBuilder isNull(CharSequence columnName) {
            builder.append("\"").append(columnName).append("\"").append(" IS ").append("NULL");
            return this;
        }

        private ConditionBuilder appendOption(CharSequence columnName, Options option) {
            builder.append("\"").append(columnName).append("\"").append(option.value);
            return this;
        }

        /**
         * Appends the value's string form as is, with no quoting or escaping. The orWhere and
         * andWhere methods rely on this to insert another Where's text.
         */
        public ConditionBuilder appendValue(Object value) {
            builder.append(value);
            return this;
        }

        /**
         * Every element is turned into a quoted string literal, so ["a", "b"] gives col IN ('a',
         * 'b'), and a null element becomes 'null'. An empty list gives col IN (). Unlike the other
         * column helpers, the column name here is written without double quotes.
         */
        public <T> ConditionBuilder appendIn(CharSequence columnName, List<T> options) {
            builder.append(columnName).append(" IN ").append("(");
            StringBuilder list = new StringBuilder();
            Iterator<T> it = options.iterator();
            if (it.hasNext()) {
                // single quotes are doubled so values cannot break out of the literal
                list.append("'").append(String.valueOf(it.next()).replace("'", "''")).append("'");
                while (it.hasNext()) {
                    list.append(", '").append(String.valueOf(it.next()).replace("'", "''")).append("'");
                }
            }
            builder.append(list).append(")");
            return this;
        }

        /**
         * The option supplies the operator with surrounding spaces, so EQUAL with the value 5
         * produces "col" = '5'. A null value becomes the literal text 'null', not SQL NULL; use
         * isNull for that.
         */
        public ConditionBuilder appendCondition(CharSequence columnName, Options option, Object value) {
            // single quotes are doubled so the value cannot break out of the literal
            appendOption(columnName, option).appendValue("'").appendValue(String.valueOf(value).replace("'", "''")).appendValue("'");
            return this;
        }

        public ConditionBuilder insert(int i, CharSequence s) {
            builder.insert(i, s);
            return this;
        }

        public ConditionBuilder orCondition(CharSequence columnName, Options option, Object value) {
            return appendOr().appendCondition(columnName, option, value);
        }

        public ConditionBuilder andCondition(CharSequence columnName, Options option, Object value) {
            return and().appendCondition(columnName, option, value);
        }

        /**
         * Wraps the whole current text, so "a OR b" becomes "(a OR b)". Call this before nesting
         * the clause with AND to keep its OR grouped.
         */
        public ConditionBuilder wrapInParentheses() {
            return insert(0, "(").appendValue(')');
        }

        public ConditionBuilder orIsNull(CharSequence columnName) {
            return appendOr().isNull(columnName);
        }

        public ConditionBuilder andIsNull(CharSequence columnName) {
            return and().isNull(columnName);
        }

        public ConditionBuilder orWhere(Where where) {
            return appendOr().appendValue(where);
        }

        public ConditionBuilder andWhere(Where where) {
            return and().appendValue(where);
        }

        /**
         * Discards everything built so far and puts value in its place, as is.
         */
        public ConditionBuilder replace(String value) {
            builder.delete(0, builder.length()).append(value);
            return this;
        }

        public Where toWhere() {
            return new Where(this);
        }
    }

    public enum Options {
        /**
         * 等于
         */
        EQUAL(" = "),
        /**
         * 不等于
         */
        NO_EQUAL(" != "),
        /**
         * 大于
         */
        BIGGER(" > "),
        /**
         * 小于
         */
        SMALLER(" < ");

        /**
         * Holds the SQL operator padded with spaces on both sides, so appendOption can join the
         * column and the value without adding spacing of its own.
         */
        public String value;

        Options(String option) {
            this.value = option;
        }
    }
}
