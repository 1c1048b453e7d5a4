/*
 * Manager of element descriptors that also exposes a string identifier.
 */
package eswf.description;

public interface IElementDescriptorManager extends IDescriptorManager<IElementDescriptor>{
	public String getIdentifier();
}
