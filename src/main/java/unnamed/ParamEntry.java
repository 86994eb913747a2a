package unnamed;

import java.util.Vector;

/**
 * A table parameter edited in the game setup form: its name, type, the values
 * to choose from and the value chosen.
 */
public final class ParamEntry {
    public String paramName;
    public int order;
    public String prefix;
    public int capacity;
    public boolean hasState;
    public Vector values = new Vector();
    public Vector labels;
    public Object value;
    public String relatedTo;
}
