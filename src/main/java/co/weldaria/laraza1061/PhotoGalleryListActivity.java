/*
 * Declares an empty class with no fields or methods.
 */
package co.weldaria.laraza1061;

public class PhotoGalleryListActivity {

}
