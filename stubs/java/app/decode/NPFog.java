/*
 * Stand-in for the resource-id hider the code calls. It decodes nothing: a number in
 * package 0x7e comes back in package 0x7f, where aapt put the resource pinned at that number
 * (values/public.xml); any other number comes back as given.
 */
package app.decode;

public final class NPFog {

    private NPFog() {
    }

    public static int d(int id) {
        return (id >>> 24) == 0x7e ? id | 0x01000000 : id;
    }
}
