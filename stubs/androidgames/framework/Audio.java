// Stand-in for the outside game framework's audio interface, which no registry serves: the
// screens only hold an instance of it.
package androidgames.framework;

public interface Audio {
}
