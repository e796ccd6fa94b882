/*
 * Holds one script entry's attributes and text, filled in by the parser. Identity is the id alone:
 * equals and hashCode ignore every other field, so two entries with the same id compare equal.
 */
package com.cyvotia.app340912.script;

public final class Statement
{
    private String id;
    private String text;
    /**
     * Id of another statement whose query outcome decides whether this one runs.
     */
    private String dependsOn;
    /**
     * Expected answer as text, parsed according to type when the dependency is evaluated.
     */
    private String result;
    private String type;
    private String condition;
    private String mode;
    private String runAt;
    private String columnName;
    /**
     * Marks a statement that serves only as a check; executeAll never runs these directly.
     */
    private boolean dependent = false;

    public final String getDependsOn()
    {
        return dependsOn;
    }

    public final void setDependsOn(String dependsOn)
    {
        this.dependsOn = dependsOn;
    }

    public final String getCondition()
    {
        return condition;
    }

    public final void setCondition(String condition)
    {
        this.condition = condition;
    }

    public final String getResult()
    {
        return result;
    }

    public final void setResult(String result)
    {
        this.result = result;
    }

    public final String getType()
    {
        return type;
    }

    public final void setType(String type)
    {
        this.type = type;
    }

    public final String getId()
    {
        return id;
    }

    public final void setId(String id)
    {
        this.id = id;
    }

    public final String getMode()
    {
        return mode;
    }

    public final void setMode(String mode)
    {
        this.mode = mode;
    }

    public final String getText()
    {
        return text;
    }

    public final void setText(String text)
    {
        this.text = text;
    }

	public final boolean isDependent() {
		return dependent;
	}

	public final void setDependent(boolean dependent) {
		this.dependent = dependent;
	}

	public final void setRunAt(String runAt) {
		this.runAt = runAt;
	}
	
	/**
	 * Matches equals by using only the id; a null id hashes to 0 + 31 = 31.
	 */
	public final int hashCode() {
        int hash = (id == null ? 0 : id.hashCode());
        return hash + 31;
    }

    public final boolean equals(Object obj) {
       boolean result;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            Statement other = (Statement) obj;
            // Two statements with null ids count as equal.
            if (id == null) {
                if (other.id != null) return false;
            } else if (!id.equals(other.id)) {
                return false;
            }
            
            result = true;
        }
        return result;
    }

	public final String getColumnName()
	{
		return columnName;
	}

	public final void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}
}
