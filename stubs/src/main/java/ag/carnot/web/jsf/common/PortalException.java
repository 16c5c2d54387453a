// Stand-in for the portal's checked exception.
package ag.carnot.web.jsf.common;

public class PortalException extends Exception {
}
