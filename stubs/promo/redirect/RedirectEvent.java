// Part of the house-ads stand-in (see RemoteAdConfig): posted on EventBus once the remote settings
// have been filled.
package promo.redirect;

public class RedirectEvent {
}
