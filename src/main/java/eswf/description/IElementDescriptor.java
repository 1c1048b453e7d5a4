/*
 * Narrows IDescriptor to descriptors that hold IDescriptorElement values.
 */
package eswf.description;

public interface IElementDescriptor extends IDescriptor<IDescriptorElement>{}
