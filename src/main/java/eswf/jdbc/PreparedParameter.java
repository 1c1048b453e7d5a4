/*
 * Describes one SQL parameter by its map key name, java.sql.Types code and direction;
 * ManagedStatement binds or registers parameters from these values in list order.
 */
package eswf.jdbc;

import java.sql.Types;

public class PreparedParameter {

    private String name;

    private int type = Types.VARCHAR;

    private boolean isInput = true;

    public PreparedParameter(String name, int type, boolean isInput) {
        this.name = name;
        this.type = type;
        this.isInput = isInput;
    }

    /**
     * Defaults to an input parameter.
     */
    public PreparedParameter(String name, int type) {
        this(name, type, true);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isInput() {
        return isInput;
    }

    @Override
    public String toString() {
        return name + " : " + type + " : " + isInput;
    }
}
