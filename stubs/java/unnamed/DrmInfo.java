// Stand-in for media3's ExoMediaDrm.ProvisionRequest: a device provisioning request.
package unnamed;

public class DrmInfo {
}
