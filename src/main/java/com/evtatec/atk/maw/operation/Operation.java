package com.evtatec.atk.maw.operation;

import com.evtatec.atk.styluscore.InkField;

/**
 * Container for all information concerning an operation
 */
public final class Operation {

    /** Status : the from side is solved */
    private boolean fromSolved;

    /** Status : the to side is solved */
    private boolean toSolved;

    /** Specialization : trigonometric functions */
    private boolean trigoEnabled;
    private boolean trigoUsed;

    /** Specialization : angle unit */
    private int angleUnit;

    /**
     * From : source field
     */
    private InkField from;

    /**
     * To : target field
     */
    private InkField to;

    /**
     * Build an operation
     */
    public Operation() {
        // NOP
    }

    /**
     * @return the from
     */
    public InkField getFrom() {
        return this.from;
    }

    /**
     * @param angleUnit the angleUnit to set
     */
    public void setAngleUnit(int angleUnit) {
        this.angleUnit = angleUnit;
    }

	/**
     * @param field the from to set
     */
    public void setFrom(InkField field) {
        this.from = field;
    }

    /**
     * @param fromSolved the fromSolved to set
     */
    public void setFromSolved(boolean fromSolved) {
        this.fromSolved = fromSolved;
    }

	/**
     * @return the to
     */
    public InkField getTo() {
        return this.to;
    }

	/**
     * @param field the to to set
     */
    public void setTo(InkField field) {
        this.to = field;
    }

	/**
     * @param toSolved the toSolved to set
     */
    public void setToSolved(boolean toSolved) {
        this.toSolved = toSolved;
    }

	/**
     * @return true if the from is solved, otherwise false
     */
    public boolean isFromSolved() {
        return fromSolved;
    }

    /**
     * @param trigoEnabled the trigoEnabled to set
     */
    public void setTrigoEnabled(boolean trigoEnabled) {
        this.trigoEnabled = trigoEnabled;
    }

	/**
     * @return true if the to is solved, otherwise false
     */
    public boolean isToSolved() {
        return toSolved;
    }

	/**
     * @return true if trigonometric functions are enabled, otherwise false
     */
    public boolean isTrigoEnabled() {
        return trigoEnabled;
    }

	/**
     * @return the angleUnit
     */
    public int getAngleUnit() {
        return angleUnit;
    }

    /**
     * Both from and to are dereferenced, so this throws NullPointerException unless setFrom and
     * setTo have run. The output is tab-separated "Name : value" pairs inside square brackets.
     */
    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder("[");

        result.append("From : ").append(from.selectedLabel()).append(" \t").append("To : ").append(to.selectedLabel());
        result.append(" \t").append("FromSolved : ").append(fromSolved).append("\t").append("ToSolved : ").append(toSolved);
        result.append(" \t").append("AngleUnit : ").append(angleUnit).append(" \t").append("IsTrigoUsed : ").append(trigoEnabled);
        result.append("]");

        return result.toString();
    }
}
