// Stand-in of the platform: a language a user can sign in with.
package kd.bos.login.model;

public class Language {
    private final String number;

    public Language(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
