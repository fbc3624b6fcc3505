/*
 * Stand-in for the hardening shell's loader, which no registry serves: the protected classes
 * (the account and pay SDKs, a few screens) call init(n) from their static blocks so that the
 * shell can bind the bodies of their native methods. Here nothing is bound: the classes load,
 * and a call to one of their native methods fails as it would without the shell.
 */
package shellsuperv;

public class vmppro {

    public static void init(int index) {
    }
}
