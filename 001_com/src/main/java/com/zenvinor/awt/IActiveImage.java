package com.zenvinor.awt;

/**
 * Description: Interface for components that show changeable images
 */
public interface IActiveImage
    extends IComponent {

    /**
     * Set new image id
     *
     * @param iNewId
     */
    void showNewImage(int iNewId);

}
