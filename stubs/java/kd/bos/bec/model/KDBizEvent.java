// Stand-in of the platform: a business event with its variables as JSON.
package kd.bos.bec.model;

public class KDBizEvent {
    private final String variables;

    public KDBizEvent(String variables) {
        this.variables = variables;
    }

    public String getVariables() {
        return variables;
    }
}
