Draws GUI images and text in pixel coordinates, tinted with color.

#vertex shader
#version 330 core

uniform mat4 projectionMatrix;

in vec3 vertex_in;
in vec2 texcoord_in;

out vec2 texcoord;

void main() {
	texcoord = texcoord_in;
	gl_Position = projectionMatrix * vec4(vertex_in, 1.0);
}

#fragment shader
#version 330 core

uniform sampler2D tex;
uniform vec4 color;

in vec2 texcoord;

out vec4 fragColor;

void main() {
	fragColor = color * texture(tex, texcoord);
}
