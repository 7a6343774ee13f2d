/*
 * Declares an empty view contract for the account screen.
 */
package chat_module.views.main.account;

public interface AccountView {
}
