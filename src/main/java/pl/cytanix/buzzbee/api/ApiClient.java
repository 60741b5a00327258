/*
 * Creates an ApiService once, at construction, from the App singleton's adapter and returns that
 * same instance every time.
 */
package pl.cytanix.buzzbee.api;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.api.service.ApiService;

public class ApiClient {

    private ApiService service;

    public ApiClient() {
        this.service = App.getInstance().getAdapter().create(ApiService.class);
    }

    public ApiService getApiService() {
        return service;
    }
}
