// Stand-in of the platform: the i18n service, handed out by ServiceFactory.
package kd.bos.inte.api;

public interface IInteService {

    /** The user's message language. */
    EnabledLang getUserLang(Long userId);
}
