// Stand-in for media3's ExoMediaDrm.KeyRequest: a licence request to send to a key server.
package unnamed;

public class KeyRequest {
}
