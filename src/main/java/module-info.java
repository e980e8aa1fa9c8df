/**
 * Exports the geometry, model, matrix and drawing packages to other modules.
 */
module de.zalvanor.array2dops {
  exports de.zalvanor.array2dops.geom;
  exports de.zalvanor.array2dops.model;
  exports de.zalvanor.array2dops.matrix;
  exports de.zalvanor.array2dops.draw;
}
