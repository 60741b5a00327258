/*
 * Holds relative endpoint paths of the server API as string constants, used as request paths for
 * the service interface. They cover sessions and registration, the user and doer profile, jobs and
 * their lifecycle, ranking, static documents, messages, the wallet and payouts, plus two doer
 * realization endpoints.
 */
package pl.cytanix.buzzbee.api;

public class ApiUrl {

    public static final String URL_CONSTANTS = "/constants";
    /**
     * Login is expressed as creating a session rather than through a dedicated login path.
     */
    public static final String URL_LOGIN = "/sessions";
    public static final String URL_FACEBOOK_LOGIN = "/facebook_login";
    public static final String URL_REGISTER = "/registrations";
    public static final String URL_USER = "/user";
    public static final String URL_DOER_UPDATE = "/doers/update";
    public static final String URL_DOER_SHOW = "/doers/show";
    /**
     * The job paths below share the /jobs prefix, each adding one action segment.
     */
    public static final String URL_JOBS = "/jobs";
    public static final String URL_BOOK_JOB = "/jobs/mark";
    public static final String URL_UNBOOK_JOB = "/jobs/unmark";

    public static final String URL_JOBS_START = "/jobs/start";
    // mark job as done
    public static final String URL_JOBS_SUBMIT = "/jobs/submit";

    public static final String URL_JOBS_CANCEL = "/jobs/cancel";

    // Ranking base url
    public static final String URL_RANK = "/rank";

    public static final String URL_JOBS_SHOW = "/jobs/show";

    // not finished jobs
    public static final String URL_CONTINUE_JOB = "/jobs/continue";

    public static final String URL_ACHIEVEMENTS = "/achievements";
    public static final String URL_GUIDE = "/guide";
    public static final String URL_PASSWORD_CHANGE = "/password";
    public static final String URL_REGULATION = "/terms";
    public static final String URL_PRIVACY_REGULATION = "/privacy";
    public static final String URL_RESET_PASSWORD = "/passwords";

    /**
     * Finished job realizations are read from a path under the jobs resource, not a separate one.
     */
    public static final String URL_JOBS_DONE = "/jobs/realizations";
    public static final String URL_GCM_UPDATE = "/user/update_gcm";

    public static final String URL_MESSAGES = "/messages";
    /**
     * The {id} segment is a path placeholder that each request must fill with the message id.
     */
    public static final String URL_MESSAGES_DELETE = "/messages/{id}";

    // mark messages read
    public static final String URL_MESSAGES_READ = "/messages/read";

    // wallet
    public static final String URL_WALLET = "/wallet";

    // payout for paypal
    public static final String URL_PAYPAL_PAYOUT = "/payout";

    /**
     * These two constants drop the URL_ prefix the other constants use, but serve the same role.
     */
    public static final String GET_REALIZATION_GOAL = "/doers/obtain_realization_goal";

    public static final String REALIZATION_RANKING = "/doers/obtain_realization_ranking";

}
